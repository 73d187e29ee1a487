/*
 * Carries the decoded town-move page: the current street, the move card count and one entry per
 * street.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Icon URLs absent from the payload decode as empty strings.
 */
@Serializable
data class TownMovePageResponse(
    val currentStreetCode: String,
    val currentStreetName: String,
    val moveCardCount: Int,
    val moveCardIconUrl: String = "",
    val completedStreetIconUrl: String = "",
    val streets: List<TownMoveStreetResponse>
)
