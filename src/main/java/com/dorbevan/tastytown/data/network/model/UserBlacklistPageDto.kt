/*
 * Holds one decoded page of blacklist entries, with paging state and count limits.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A missing items field decodes as an empty list.
 */
@Serializable
data class UserBlacklistPageDto(
    val items: List<UserBlacklistItemDto> = emptyList(),
    val page: Int,
    val pageSize: Int,
    val totalCount: Int,
    val maxCount: Int,
    val hasMore: Boolean
)
