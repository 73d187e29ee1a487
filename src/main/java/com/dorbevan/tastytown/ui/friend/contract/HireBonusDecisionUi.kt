/*
 * Immutable value pairing one incoming bonus with a list of active slots; every field has an empty
 * default.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class HireBonusDecisionUi(
    val staffWorkStatusId: Long = 0L,
    val workNo: Long = 0L,
    val decisionType: String = "",
    val message: String = "",
    val incomingBonus: HireIncomingBonusUi = HireIncomingBonusUi(),
    val activeBonusSlots: List<HireActiveBonusSlotUi> = emptyList()
)
