/*
 * Serializable model holding just the avatar and frame appearance ids, without URLs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeAppearanceRequest(
    val avatarAppearanceId: Long,
    val avatarFrameAppearanceId: Long
)
