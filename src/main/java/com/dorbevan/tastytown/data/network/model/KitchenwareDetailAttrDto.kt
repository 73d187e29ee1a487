/*
 * Serializable attribute entry: text must be present when decoding, while attrCode defaults to
 * empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareDetailAttrDto(
    val attrCode: String = "",
    val text: String,
)
