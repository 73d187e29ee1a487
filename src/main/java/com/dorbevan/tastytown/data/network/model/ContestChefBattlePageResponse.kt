/*
 * Models a chef-battle contest page payload, grouping nested issue, area, champion, performance
 * and prize responses into one object that kotlinx.serialization decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes: absent objects become
 * default instances, absent lists become empty, and a missing assets stays null.
 */
@Serializable
data class ContestChefBattlePageResponse(
    val issue: ContestChefBattleIssueResponse = ContestChefBattleIssueResponse(),
    val area: ContestChefBattleAreaResponse = ContestChefBattleAreaResponse(),
    val areas: List<ContestChefBattleAreaResponse> = emptyList(),
    val lastChampions: ContestChefBattleLastChampionsResponse = ContestChefBattleLastChampionsResponse(),
    val myPerformance: ContestChefBattlePerformanceResponse = ContestChefBattlePerformanceResponse(),
    val prizeHintText: String = "",
    val prizes: List<ContestChefBattlePrizeTierResponse> = emptyList(),
    val historyHasUnclaimedReward: Boolean = false,
    val assets: GlobalAssetSnapshotResponse? = null
)
