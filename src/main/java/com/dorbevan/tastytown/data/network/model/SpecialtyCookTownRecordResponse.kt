/*
 * Town record for a specialty dish: the result-row fields plus dish, holder and time text, each
 * falling back to its default when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookTownRecordResponse(
    val dishName: String = "",
    val holderName: String = "",
    val portionCount: Int = 0,
    val qualityText: String = "",
    val priceGold: Long = 0L,
    val totalRevenue: Long = 0L,
    val timeText: String = ""
)
