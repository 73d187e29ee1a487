/*
 * Serializable model that bundles a server time, one entry, a default activity code and the list
 * of activities.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayListResponse(
    val serverTime: String,
    val entry: GoodDayEntryDto,
    val defaultActivityCode: String,
    val activities: List<GoodDayActivityDto>
)
