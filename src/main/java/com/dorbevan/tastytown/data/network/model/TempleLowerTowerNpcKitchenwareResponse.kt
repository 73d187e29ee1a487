/*
 * Describes one kitchenware item decoded from a network response by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleLowerTowerNpcKitchenwareResponse(
    val goodsCode: String,
    val categoryCode: String,
    val iconUrl: String,
    val name: String,
    val quality: String,
    val level: Int,
    val attributes: List<TempleLowerTowerNpcKitchenwareAttributeResponse> = emptyList()
)
