/*
 * Serializable request body holding a single exchange code, which has no default value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityMedalExchangeRequest(
    val exchangeCode: String,
)
