/*
 * Decoded payload of a titled rule list; missing fields default to empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SeatOccupancyRulesResponse(
    val title: String = "",
    val sections: List<SeatOccupancyRuleSectionResponse> = emptyList(),
)
