/*
 * Decoded shop page: title and subtitle must be present, while activity points, error, tag and
 * theme default to null and entries to an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopBazaarPageResponse(
    val title: String,
    val subtitle: String,
    val activityPoints: BazaarActivityPointsResponse? = null,
    val entries: List<TempleExchangeEntryResponse> = emptyList(),
    val activityError: String? = null,
    val activityTag: TempleExchangeTagResponse? = null,
    val activityTheme: TownActivityThemeResponse? = null,
)
