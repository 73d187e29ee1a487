/*
 * Flat serializable model of one reward entry; decoding fails if any of its six fields is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleWorshipRewardResponse(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val imageUrl: String,
    val quantity: Long,
    val reason: String
)
