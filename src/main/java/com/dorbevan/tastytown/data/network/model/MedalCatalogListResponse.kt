/*
 * Decoded page of medal catalog items; absent fields mean page 1 of 1 with no medals.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalCatalogListResponse(
    val pageIndex: Int = 1,
    val totalPages: Int = 1,
    val medals: List<MedalCatalogItemResponse> = emptyList()
)
