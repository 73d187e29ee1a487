/*
 * One decoded page of picker items, with its tabs and paging counters.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent tabs or items decode as empty lists; the other fields are required.
 */
@Serializable
data class WarehousePickerListResponse(
    val tabs: List<WarehousePickerTabResponse> = emptyList(),
    val currentTabCode: String,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val items: List<WarehousePickerItemResponse> = emptyList(),
)
