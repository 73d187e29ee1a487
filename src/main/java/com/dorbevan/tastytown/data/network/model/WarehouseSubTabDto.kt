/*
 * Serializable sub-tab entry with a code and a label; both must be present to decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseSubTabDto(
    val code: String,
    val label: String,
)
