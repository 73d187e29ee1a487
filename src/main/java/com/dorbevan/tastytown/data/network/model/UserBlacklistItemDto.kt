/*
 * Carries one blacklist entry with a user id and name, plus optional restaurant and avatar fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Input may omit only the nullable fields, which then default to null; the rest are required.
 */
@Serializable
data class UserBlacklistItemDto(
    val blacklistId: Long,
    val userId: Long,
    val restId: Long? = null,
    val name: String,
    val restaurantName: String? = null,
    val avatarUrl: String? = null,
    val avatarFrameUrl: String? = null,
)
