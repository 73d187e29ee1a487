/*
 * Serializable page of feedback items with paging totals and an unread count.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserFeedbackPageDto(
    val items: List<UserFeedbackItemDto> = emptyList(),
    val page: Int,
    val pageSize: Int,
    val totalCount: Int,
    val hasMore: Boolean,
    val unreadCount: Int,
)
