/*
 * Response with selectable gems and an icon URL; both become empty when missing from the JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareGemSelectListResponse(
    val gems: List<KitchenwareSelectableGemDto> = emptyList(),
    val emptyIconUrl: String = "",
)
