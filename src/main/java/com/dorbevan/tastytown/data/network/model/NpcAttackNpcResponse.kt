/*
 * Holds an NPC's identity, state code, image URL and message, decoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcAttackNpcResponse(
    val npcCode: String,
    val npcName: String,
    val stateCode: String,
    val imageUrl: String,
    val message: String
)
