/*
 * Serializable request body whose single Long id selects what to discard.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseDiscardRequest(
    val id: Long
)
