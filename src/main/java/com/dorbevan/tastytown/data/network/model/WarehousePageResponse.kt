/*
 * Serializable warehouse page payload: one summary plus a list of tabs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehousePageResponse(
    val summary: WarehouseSummaryDto,
    val tabs: List<WarehouseTabDto>,
)
