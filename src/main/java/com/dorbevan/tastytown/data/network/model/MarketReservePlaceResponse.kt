/*
 * Serializable data class holding one Int field, cardRemainHours, with no default value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MarketReservePlaceResponse(
    val cardRemainHours: Int,
)
