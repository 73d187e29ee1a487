/*
 * Serializable food item for reservation; when input omits iconUrl or iconCode, decoding falls
 * back to null and empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ReserveFoodItemDto(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val requireHours: Int,
    val iconUrl: String? = null,
    val iconCode: String = ""
)
