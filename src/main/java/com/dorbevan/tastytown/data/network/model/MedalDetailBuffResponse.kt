/*
 * Serializable wrapper around a single display text that falls back to empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalDetailBuffResponse(
    val displayText: String = ""
)
