/*
 * Immutable snapshot of one battle state. Every property has a default, so the no-argument
 * constructor gives a blank state: outcome Preparing, canBattle false, no preparation cost, and
 * empty rewards and rounds.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * Every property is a val, so an updated state needs a new instance, for example one made with
 * copy.
 */
data class NpcChefBattleSnapshot(
    val sceneCode: String = "",
    val targetCode: String = "",
    val npcCode: String = "",
    val npcName: String = "",
    val iconUrl: String = "",
    val headerBackgroundColors: List<String> = emptyList(),
    val challengeNo: String = "",
    val remainingSeconds: Int = 0,
    val winScoreTarget: Int = 0,
    val canBattle: Boolean = false,
    val cannotBattleReason: String? = null,
    val actionText: String = "",
    val preparationStatus: String = "",
    val outcome: ChefBattleOutcome = ChefBattleOutcome.Preparing,
    val canRestart: Boolean = false,
    val opponentTotalScore: Int = 0,
    val myTotalScore: Int = 0,
    val energyCostPerRound: Int = 0,
    val dailyChallengeRemainingCount: Int = 0,
    val preparationCost: NpcChefBattlePreparationCost? = null,
    val rewards: List<RewardItem> = emptyList(),
    val loseTaunt: String? = null,
    val rounds: List<RoundRecord> = emptyList(),
)
