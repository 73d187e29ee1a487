/*
 * Holds one kitchenware attribute row; defaults let absent JSON keys decode as empty or zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhanceAttrDto(
    val label: String = "",
    val total: Int = 0,
    val base: Int = 0,
    val extra: Int = 0,
)
