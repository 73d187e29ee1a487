/*
 * Serializable picker tab with a code and a label, both required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehousePickerTabResponse(
    val code: String,
    val label: String,
)
