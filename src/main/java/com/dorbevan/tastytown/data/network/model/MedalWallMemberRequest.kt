/*
 * Request body carrying a single medal code, which kotlinx.serialization still encodes even though
 * the property is private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalWallMemberRequest(
    private val medalCode: String,
)
