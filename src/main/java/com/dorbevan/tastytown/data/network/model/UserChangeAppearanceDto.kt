/*
 * Serializable model pairing avatar and frame appearance ids with their image URLs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeAppearanceDto(
    val avatarAppearanceId: Long, val avatarFrameAppearanceId: Long,
    val avatarUrl: String, val avatarFrameUrl: String
)
