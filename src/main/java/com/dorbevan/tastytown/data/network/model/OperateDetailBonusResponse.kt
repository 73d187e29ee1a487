/*
 * Carries one bonus entry for kotlinx.serialization; missing text fields default to blank and
 * missing Long amounts to zero, so partial payloads still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OperateDetailBonusResponse(
    val bonusCode: String = "",
    val iconUrl: String = "",
    val coinBonus: Long = 0L,
    val expBonus: Long = 0L,
    val detailText: String = ""
)
