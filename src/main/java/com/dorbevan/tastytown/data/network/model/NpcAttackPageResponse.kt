/*
 * Holds the decoded network payload for one NPC attack page, combining battle identity, HP and
 * time state, display texts, available actions, reward results and flags that gate attacking or
 * starting a new round.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only the list properties and lastActionResult have defaults, so decoding succeeds when their
 * keys are absent, giving empty lists or null; any other missing key makes decoding fail.
 */
@Serializable
data class NpcAttackPageResponse(
    val battleNo: String,
    val configId: Long,
    val sceneCode: String,
    val versionNo: Int,
    val pageTitle: String,
    val npc: NpcAttackNpcResponse,
    val maxHp: Long,
    val currentHp: Long,
    val remainingSeconds: Long,
    val roundStatus: String,
    val tipMessage: String,
    val readyCountdownMessage: String,
    val attackSectionTitle: String,
    val supplySectionTitle: String,
    val rewardResultTitle: String,
    val rewardSettlingMessage: String,
    val finishedNewRoundLabel: String,
    val actionItems: List<NpcAttackActionItemResponse> = emptyList(),
    val supplyActions: List<NpcAttackSupplyActionResponse> = emptyList(),
    val winRewardPreview: List<String> = emptyList(),
    val lastActionResult: NpcAttackActionResultResponse? = null,
    val attackRewards: List<NpcAttackRewardResultResponse> = emptyList(),
    val completionRewards: List<NpcAttackRewardResultResponse> = emptyList(),
    val canStartNewRound: Boolean,
    val allowAttack: Boolean,
    val unavailableReason: String,
)
