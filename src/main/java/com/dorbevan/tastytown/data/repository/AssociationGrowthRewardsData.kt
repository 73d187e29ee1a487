/*
 * Growth rewards with their info text, plus an icon URL and a separate claimed-icon URL.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.AssociationGrowthReward

data class AssociationGrowthRewardsData(
    val iconUrl: String,
    val claimedIconUrl: String,
    val infoTitle: String,
    val infoContent: String,
    val rewards: List<AssociationGrowthReward>,
)
