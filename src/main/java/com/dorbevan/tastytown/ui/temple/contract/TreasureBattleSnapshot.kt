package com.dorbevan.tastytown.ui.temple.contract

/** Top-level treasure boss battle page snapshot. */
data class TreasureBattleSnapshot(
    /** Current battle number. */
    val battleNo: String = "",
    /** Identifier of the battle configuration. */
    val configId: Long = 0,
    /** Scene code the battle belongs to. */
    val sceneCode: String = "",
    /** Resolved configuration version number. */
    val versionNo: Int = 0,
    /** Shared top navigation title for the treasure boss battle page. */
    val pageTitle: String = "",
    /** Treasure boss monster metadata shown in the battle area and ready preview. */
    val npc: TreasureBattleNpc = TreasureBattleNpc(),
    /** Configured maximum boss HP. */
    val maxHp: Long = 1,
    /** Current boss HP. */
    val currentHp: Long = 1,
    /** Remaining battle seconds used for the battle timer display. */
    val remainingSeconds: Long = 0,
    /** Current round state. */
    val roundStatus: TreasureBattleRoundStatus = TreasureBattleRoundStatus.READY,
    /** Bottom helper tips shown in the ready state. */
    val tipMessage: String = "",
    /** Centered readiness hint copy shown in the ready state. */
    val readyCountdownMessage: String = "",
    /** Title of the combat-action section. */
    val attackSectionTitle: String = "",
    /** Title of the supply section. */
    val supplySectionTitle: String = "",
    /** Title of the latest result panel. */
    val rewardResultTitle: String = "",
    /** Finished-state label for starting a new round. */
    val finishedNewRoundLabel: String = "",
    /** Battle action descriptors used by the skill and normal-attack actions. */
    val actionItems: List<TreasureBattleActionItem> = emptyList(),
    /** Supply entries shown below the attack panel. */
    val supplyActions: List<TreasureBattleSupplyAction> = emptyList(),
    /** Preview item codes of the win rewards. */
    val winRewardPreview: List<String> = emptyList(),
    /** Most recent action result, if any. */
    val lastActionResult: TreasureBattleActionResult? = null,
    /** Accumulated personal attack rewards shown in the result panel. */
    val attackRewards: List<TreasureBattleRewardResult> = emptyList(),
    /** Completion rewards shown after the round closes. */
    val completionRewards: List<TreasureBattleRewardResult> = emptyList(),
    /** True only when a new round can be started. */
    val canStartNewRound: Boolean = false,
    /** True only when battle actions are currently allowed. */
    val allowAttack: Boolean = false,
    /** Reason shown when the page is unavailable. */
    val unavailableReason: String = ""
)
