/*
 * Serializable item holding one aspect's code, display name and result text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcChefBattleJudgeCommentPointResponse(
    val aspectCode: String,
    val aspectName: String,
    val resultText: String,
)
