/*
 * Holds the avatar and avatar-frame options, their categories, and the current and optionally
 * selected choices, as a kotlinx-serialization transfer object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only the two selected ids have defaults, so input missing them still decodes as null; any other
 * missing property makes decoding fail.
 */
@Serializable
data class UserAppearanceChangeOptionsDto(
    val categories: List<UserAppearanceCategoryDto>,
    val avatars: List<UserAppearanceOptionDto>,
    val avatarFrames: List<UserAppearanceOptionDto>,
    val selectedAvatarAppearanceId: Long? = null,
    val selectedAvatarFrameAppearanceId: Long? = null,
    val currentAvatarAppearanceId: Long,
    val currentAvatarFrameAppearanceId: Long,
    val avatarUrl: String,
    val avatarFrameUrl: String,
)
