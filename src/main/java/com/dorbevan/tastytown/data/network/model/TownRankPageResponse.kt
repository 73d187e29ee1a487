package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills fields absent from the payload;
 * myRank is the only one that can be null.
 */
@Serializable
data class TownRankPageResponse(
    val rankCode: String = "",
    val updatedAt: String = "",
    val myRank: Int? = null,
    val maxRankCount: Int = 0,
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val rows: List<TownRankRowResponse> = emptyList(),
)
