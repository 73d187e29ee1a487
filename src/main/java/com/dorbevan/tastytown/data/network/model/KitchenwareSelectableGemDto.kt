/*
 * Serializable model of one selectable gem; any field missing from decoded input falls back to a
 * zero or empty default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareSelectableGemDto(
    val restGoodsId: Long = 0L,
    val iconUrl: String = "",
    val name: String = "",
    val quantity: Long = 0L,
    val attrCode: String = "",
    val attrLabel: String = "",
    val attrValue: Int = 0,
)
