/*
 * Holds the display text for one cup-guess stage as a single immutable value.
 */
package com.dorbevan.tastytown.ui.bar.state

/**
 * Every field defaults to empty or null, so a no-argument instance shows no text or prompt.
 */
data class BarCupGuessCopywritingUi(
    val stageTitle: String = "",
    val stageHint: String = "",
    val rewardPocketHint: String = "",
    val protectedRewardTitle: String = "",
    val currentRewardTitle: String = "",
    val reclaimedRewardTitle: String = "",
    val resultText: String = "",
    val advancedPrompt: BarCupGuessAdvancedPromptUi? = null
)
