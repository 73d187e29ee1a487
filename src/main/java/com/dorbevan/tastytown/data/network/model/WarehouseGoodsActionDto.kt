/*
 * Serializable action type with an optional label that is null when absent from decoded JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseGoodsActionDto(
    val type: String,
    val label: String? = null
)
