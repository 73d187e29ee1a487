/*
 * Serializable warehouse tab with code and label; subTabs becomes an empty list when the field is
 * absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseTabDto(
    val code: String,
    val label: String,
    val subTabs: List<WarehouseSubTabDto> = emptyList(),
)
