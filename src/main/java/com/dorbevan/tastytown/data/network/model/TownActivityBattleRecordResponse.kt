/*
 * Models one battle record from network JSON, with its round status, attack time and rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Private properties here are still serialized but can't be read outside the class.
 */
@Serializable
data class TownActivityBattleRecordResponse(
    val battleNo: String,
    private val sceneCode: String,
    val roundStatus: String,
    private val currentHp: Long,
    val firstAttackTime: String,
    private val finishTime: String?,
    val completionRewards: List<NpcAttackRewardResultResponse>,
)
