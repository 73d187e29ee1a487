/*
 * Serializable request pairing scene and target codes, both private to the class.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcChefBattleActionRequest(
    private val sceneCode: String,
    private val targetCode: String,
)
