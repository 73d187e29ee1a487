/*
 * Serializable runtime status payload; times stay as raw strings, and only nextTransitionTime
 * accepts null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleRuntimeResponse(
    val status: String,
    val challengeAllowed: Boolean,
    val message: String,
    val serverTime: String,
    val nextTransitionTime: String?,
)
