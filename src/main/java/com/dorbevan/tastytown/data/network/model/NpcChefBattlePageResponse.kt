/*
 * Holds the decoded payload for an NPC chef battle page: the level and energy checks, challenge
 * limits, preparation state, scores, rounds, rewards and an optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills any property that has a default when its key is absent, so
 * battleStatus becomes PREPARING and rounds becomes empty. Properties without a default must be
 * present, or decoding fails.
 */
@Serializable
data class NpcChefBattlePageResponse(
    val sceneCode: String,
    val targetCode: String,
    val npcCode: String,
    val npcName: String,
    val iconUrl: String,
    val headerBackgroundColors: List<String> = emptyList(),
    val playerRestLevel: Int,
    val requiredRestLevel: Int,
    val levelEligible: Boolean,
    val winScoreTarget: Int? = null,
    val remainingSeconds: Int,
    val currentEnergy: Long,
    val energyCostPerRound: Int,
    val energyEnough: Boolean,
    val dailyChallengeRemainingCount: Int? = null,
    val preparationCost: NpcChefBattlePreparationCostResponse? = null,
    val canBattle: Boolean,
    val preparationStatus: String,
    val preparationStatusText: String,
    val actionText: String,
    val challengeNo: String = "",
    val battleStatus: String = "PREPARING",
    val canRestart: Boolean = false,
    val opponentTotalScore: Int = 0,
    val myTotalScore: Int = 0,
    val rewards: List<NpcChefBattleRewardResponse> = emptyList(),
    val rounds: List<NpcChefBattleRoundResponse> = emptyList(),
    val loseTaunt: String = "",
    val assets: GlobalAssetSnapshotResponse? = null
)
