/*
 * Carries the lobby's rank rules; a maxRankCount of zero or below turns off every rank check and
 * sets every safe value to 0.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleLobbyRuleConfigUi(
    val maxRankCount: Int = 0,
    val challengeRankWindowSize: Int = 0,
    val entryChallengeStartRankNo: Int = 0,
    val entryChallengeEndRankNo: Int = 0
) {
    val hasRankConfig: Boolean get() = maxRankCount > 0
    val hasEntryChallengeRange: Boolean
        get() = hasRankConfig &&
            entryChallengeStartRankNo > 0 &&
            entryChallengeEndRankNo >= entryChallengeStartRankNo
    val hasChallengeRankWindowConfig: Boolean
        get() = hasRankConfig && challengeRankWindowSize > 0

    val safeMaxRankCount: Int get() = maxRankCount.coerceAtLeast(0)
    val safeChallengeRankWindowSize: Int
        get() = if (!hasRankConfig) 0 else challengeRankWindowSize.coerceIn(0, safeMaxRankCount)
    /**
     * Clamped into 1..max. That range is never empty because hasRankConfig means max ≥ 1, so max
     * 10 with start 0 gives 1.
     */
    val safeEntryChallengeStartRankNo: Int
        get() = if (!hasRankConfig) 0 else entryChallengeStartRankNo.coerceIn(1, safeMaxRankCount)
    /**
     * The lower bound is the clamped start, so end ≥ start always holds; max 10, start 4 and end 2
     * give 4.
     */
    val safeEntryChallengeEndRankNo: Int
        get() = if (!hasRankConfig) 0 else entryChallengeEndRankNo.coerceIn(safeEntryChallengeStartRankNo, safeMaxRankCount)
}
