/*
 * Pairs a gift pack's code with the title shown in a prize row.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestPrizeGiftPackUi(
    val giftCode: String,
    val title: String,
)
