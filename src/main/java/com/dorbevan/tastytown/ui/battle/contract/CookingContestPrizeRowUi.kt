/*
 * One prize-table row linking an issue and tier to its gift pack, plus viewEnabled.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestPrizeRowUi(
    val issueId: Long,
    val viewEnabled: Boolean,
    val tierCode: String,
    val tierName: String,
    val giftPack: CookingContestPrizeGiftPackUi,
)
