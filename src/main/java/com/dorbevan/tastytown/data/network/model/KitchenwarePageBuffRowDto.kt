/*
 * Decodes a label and valueText string pair, either defaulting to empty when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwarePageBuffRowDto(
    val label: String = "",
    val valueText: String = "",
)
