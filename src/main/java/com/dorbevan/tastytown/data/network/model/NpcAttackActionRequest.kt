/*
 * Serializable request naming the scene code and action item code for an attack.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcAttackActionRequest(
    private val sceneCode: String,
    private val actionItemCode: String,
)
