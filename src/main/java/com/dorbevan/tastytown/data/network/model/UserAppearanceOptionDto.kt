/*
 * Carries one appearance option for a user, decoded with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Input may omit only imageUrl and unavailableReason; each then defaults to null.
 */
@Serializable
data class UserAppearanceOptionDto(
    val appearanceId: Long,
    val appearanceCode: String,
    val appearanceName: String,
    val categoryCode: String,
    val imageUrl: String? = null,
    val usable: Boolean,
    val current: Boolean,
    val unavailableReason: String? = null,
)
