/*
 * Carries the info title and content shown with the list of association growth rewards.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.AssociationGrowthReward

data class AssociationGrowthRewardPageData(
    val infoTitle: String,
    val infoContent: String,
    val rewards: List<AssociationGrowthReward>,
)
