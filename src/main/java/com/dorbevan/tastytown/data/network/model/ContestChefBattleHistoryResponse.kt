/*
 * Paged history list; missing fields default to page 1, size 10, zero totals and no items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleHistoryResponse(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val totalPages: Int = 0,
    val items: List<ContestChefBattleHistoryIssueResponse> = emptyList(),
)
