/*
 * Holds text fields read through kotlinx.serialization. A payload missing any field except
 * advancedPrompt fails to decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessCopywritingResponse(
    val stageTitle: String,
    val stageHint: String,
    val rewardPocketHint: String,
    val protectedRewardTitle: String,
    val currentRewardTitle: String,
    val reclaimedRewardTitle: String,
    val resultText: String,
    val advancedPrompt: BarCupGuessAdvancedPromptResponse? = null
)
