/*
 * Holds the ticket dialog's icon and text strings; each defaults to empty, so it can be built with
 * no arguments.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class IngredientLotteryTicketDialogUi(
    val iconUrl: String = "",
    val title: String = "",
    val countLabel: String = "",
    val bannerText: String = "",
    val description: String = "",
    val rewardTitle: String = "",
    val emptyRewardText: String = "",
    val drawButtonText: String = "",
)
