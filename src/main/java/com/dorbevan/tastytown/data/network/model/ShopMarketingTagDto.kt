/*
 * Decodes a marketing tag: a label and two color strings, all required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopMarketingTagDto(
    val label: String,
    val color: String,
    val textColor: String,
)
