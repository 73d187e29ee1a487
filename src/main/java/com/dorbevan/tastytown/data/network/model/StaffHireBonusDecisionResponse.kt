/*
 * Decodes a staff-hire bonus decision payload. Every field has a default, so absent keys become 0,
 * empty text, an empty incoming bonus or an empty slot list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffHireBonusDecisionResponse(
    val staffWorkStatusId: Long = 0,
    val workNo: Long = 0,
    val decisionType: String = "",
    val message: String = "",
    val incomingBonus: StaffHireIncomingBonusResponse = StaffHireIncomingBonusResponse(),
    val activeBonusSlots: List<StaffHireActiveBonusSlotResponse> = emptyList(),
)
