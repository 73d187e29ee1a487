/*
 * Describes a game binding; only restId is required, and every other field falls back to its
 * default when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CompanionGameBindingDto(
    val restId: String,
    val companionId: String? = null,
    val lastBindAt: Long? = null,
    val canGenerateCode: Boolean = false,
    val miniProgramCodeUrl: String = "",
)
