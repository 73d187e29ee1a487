/*
 * Decodes an attrCode and text string pair, each defaulting to empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwarePageAttrDto(
    val attrCode: String = "",
    val text: String = "",
)
