/*
 * Describes one numbered gem slot on a kitchenware page, filled or not.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to zero, false or empty.
 */
@Serializable
data class KitchenwarePageGemDto(
    val slotNo: Int = 0,
    val gemId: Long = 0,
    val iconUrl: String = "",
    val filled: Boolean = false,
    val gemName: String = "",
    val attrCode: String = "",
    val attrLabel: String = "",
    val bonusText: String = "",
)
