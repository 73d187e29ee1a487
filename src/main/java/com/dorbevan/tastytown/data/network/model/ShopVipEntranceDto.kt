/*
 * Serializable VIP entrance data; every field has a default, so keys missing from the input fall
 * back to those declared values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopVipEntranceDto(
    val vipLevel: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val vipIconUrl: String = "",
)
