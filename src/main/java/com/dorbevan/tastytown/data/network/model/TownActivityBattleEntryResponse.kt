/*
 * Holds one battle entry's scene code, title, description and type label, decoded from network
 * JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityBattleEntryResponse(
    val sceneCode: String,
    val title: String,
    val description: String,
    val typeLabel: String,
)
