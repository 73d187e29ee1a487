/*
 * Decoded name and icon URL; neither has a default, so both are required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeNpcResponse(
    val name: String,
    val iconUrl: String,
)
