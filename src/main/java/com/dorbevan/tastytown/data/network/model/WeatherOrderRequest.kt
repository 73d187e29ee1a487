/*
 * Serializable request with one optional record id, which is null by default and when omitted.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherOrderRequest(
    val weatherSlotRecordId: Long? = null,
)
