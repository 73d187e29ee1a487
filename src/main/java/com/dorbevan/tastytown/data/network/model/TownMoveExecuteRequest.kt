/*
 * Serializable request body carrying only the target street code for a town move.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownMoveExecuteRequest(
    val targetStreetCode: String,
)
