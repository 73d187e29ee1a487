/*
 * Serializable warehouse fill summary (used against capacity) with a tip; canExpand becomes true
 * when the field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseSummaryDto(
    val used: Int,
    val capacity: Int,
    val canExpand: Boolean = true,
    val tip: String,
)
