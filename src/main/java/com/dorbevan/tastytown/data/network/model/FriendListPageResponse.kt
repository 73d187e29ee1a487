/*
 * Decoded friend-list page; every field has a default, so {} yields page 1 with no items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendListPageResponse(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val totalPages: Int = 1,
    val items: List<FriendListItemResponse> = emptyList()
)
