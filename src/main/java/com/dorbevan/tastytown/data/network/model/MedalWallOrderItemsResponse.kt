/*
 * Deserializes a medal list, which defaults to empty when the field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalWallOrderItemsResponse(
    val medals: List<MedalCatalogItemResponse> = emptyList(),
)
