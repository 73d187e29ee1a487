/*
 * Serializable data holder for one order item, with no logic of its own.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires every field without a default; remainMinutes, iconUrl and iconCode may be
 * omitted.
 */
@Serializable
data class ReserveOrderItemDto(
    val id: Long,
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val remainMinutes: Long? = null,
    val iconUrl: String? = null,
    val iconCode: String = "",
)
