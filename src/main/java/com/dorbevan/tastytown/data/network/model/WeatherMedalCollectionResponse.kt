/*
 * Serializable medal tally for one category, giving the collected count against the total count;
 * all fields are required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherMedalCollectionResponse(
    val category: MedalCategoryResponse,
    val collectedCount: Int,
    val totalCount: Int,
)
