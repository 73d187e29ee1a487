/*
 * Decoded result of removing a blocked user, with the updated count and limit.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserBlacklistRemoveDto(
    val blockedUserId: Long,
    val removed: Boolean,
    val totalCount: Int,
    val maxCount: Int
)
