/*
 * One battle-log record for kotlinx serialization; each of its five fields has a default, so
 * missing keys still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleLogResponse(
    val recordId: Long = 0,
    val roundText: String = "",
    val resultCode: String = "",
    val resultText: String = "",
    val opponentName: String = "",
)
