/*
 * Holds one gem on a kitchenware item; both fields have defaults, so either key may be absent when
 * decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseKitchenwareGemDto(
    val gemId: Long = 0L,
    val iconUrl: String = ""
)
