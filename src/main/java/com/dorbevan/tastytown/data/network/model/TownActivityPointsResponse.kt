/*
 * Decodes a points response via kotlinx.serialization into a balance, spendable flag, earned and
 * spent totals, and rank.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityPointsResponse(
    val activityCode: String,
    val pointsName: String,
    val iconUrl: String,
    val balance: Long,
    val spendable: Boolean,
    val totalEarned: Long,
    val totalSpent: Long,
    val rank: Long
)
