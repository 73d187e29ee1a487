/*
 * Serializable request to buy a quantity of one food at an expected unit price.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketDailyBuyRequest(
    val foodCode: String,
    val quantity: Int,
    val expectedUnitPrice: Long,
)
