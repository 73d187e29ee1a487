/*
 * Holds one past contest issue decoded from network JSON, with its champions and a nested myResult
 * record.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let missing JSON keys decode to empty strings, zero, or empty values instead of
 * failing.
 */
@Serializable
data class ContestChefBattleHistoryIssueResponse(
    val iconUrl: String = "",
    val issueNo: Int = 0,
    val issueName: String = "",
    val statDateText: String = "",
    val champions: List<ContestChefBattleChampionResponse> = emptyList(),
    val myResult: ContestChefBattleHistoryMyResultResponse = ContestChefBattleHistoryMyResultResponse()
)
