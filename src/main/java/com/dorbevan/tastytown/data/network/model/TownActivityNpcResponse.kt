/*
 * Kotlinx-serializable record of an NPC's code, name and icon URL from network responses.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityNpcResponse(
    val npcCode: String,
    val name: String,
    val iconUrl: String,
)
