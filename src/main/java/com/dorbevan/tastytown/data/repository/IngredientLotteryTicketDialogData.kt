/*
 * Groups eight non-null strings, an icon URL and several texts, for the ingredient lottery ticket
 * dialog.
 */
package com.dorbevan.tastytown.data.repository

data class IngredientLotteryTicketDialogData(
    val iconUrl: String,
    val title: String,
    val countLabel: String,
    val bannerText: String,
    val description: String,
    val rewardTitle: String,
    val emptyRewardText: String,
    val drawButtonText: String,
)
