/*
 * Serializable payload of two icon URLs, an info title and content, plus nested reward entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AssociationGrowthRewardsResponse(
    val iconUrl: String,
    val claimedIconUrl: String,
    val infoTitle: String,
    val infoContent: String,
    val rewards: List<RestProgressRewardResponse>,
)
