/*
 * Holds one decoded activity reward package: rank, earnings, display rewards and claim status.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields have no defaults, so each JSON key is required when decoding.
 */
@Serializable
data class TownActivityRewardPackageDto(
    val activityCode: String,
    val activityName: String,
    val rankNo: Long,
    val totalEarned: Long,
    val issuedAt: String,
    val rewards: List<TownActivityRewardDisplayDto>,
    val canClaim: Boolean,
    val unavailableReason: String,
)
