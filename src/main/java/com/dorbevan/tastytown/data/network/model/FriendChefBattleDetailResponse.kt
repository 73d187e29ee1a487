/*
 * Holds the detail of one friend chef battle, with both sides' names, restaurant ids and scores,
 * the challenger's outcome, the reward, both dishes, judge comments and an optional asset
 * snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats absent keys as optional: a missing
 * challengerOutcome decodes as "LOSE" and a missing assets as null.
 */
@Serializable
data class FriendChefBattleDetailResponse(
    val recordId: Long = 0L,
    val sideAName: String = "",
    val sideARestId: Long = 0L,
    val sideBName: String = "",
    val sideBRestId: Long = 0L,
    val challengerOutcome: String = "LOSE",
    val reward: ChefBattleRewardResponse = ChefBattleRewardResponse(),
    val sideAScore: Int = 0,
    val sideBScore: Int = 0,
    val battleTimeText: String = "",
    val myDishName: String = "",
    val opponentDishName: String = "",
    val judgeComments: List<ChefBattleJudgeCommentResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null
)
