/*
 * Carries a label and description string, serialized with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalPrivateVisibilityResponse(
    val label: String,
    val description: String
)
