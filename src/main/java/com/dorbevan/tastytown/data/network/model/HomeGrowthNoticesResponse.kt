/*
 * Wraps the list of notices, and a missing items field decodes as an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeGrowthNoticesResponse(
    val items: List<HomeGrowthNoticeResponse> = emptyList(),
)
