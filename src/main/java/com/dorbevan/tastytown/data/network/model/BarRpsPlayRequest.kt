/*
 * Carries the player's choice as one plain string, serialized with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarRpsPlayRequest(
    val playerChoice: String,
)
