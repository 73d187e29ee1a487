/*
 * One specialty-cook result row decoded by kotlinx.serialization; any key absent from the input
 * takes its default of zero or empty text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookResultRowResponse(
    val portionCount: Int = 0,
    val qualityText: String = "",
    val priceGold: Long = 0L,
    val totalRevenue: Long = 0L
)
