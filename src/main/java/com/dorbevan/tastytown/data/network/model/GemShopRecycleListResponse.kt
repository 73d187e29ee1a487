/*
 * Serializable list of recycle slots; a missing field deserializes as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopRecycleListResponse(
    val recycleSlots: List<GemRecycleDialogSlotDto> = emptyList()
)
