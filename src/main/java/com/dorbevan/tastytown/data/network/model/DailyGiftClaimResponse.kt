package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** Response to a daily gift claim. */
@Serializable
data class DailyGiftClaimResponse(
    val message: String = "",
    val giftCode: String = "",
    val giftName: String = "",
    val buttonState: String = "Claimed",
    private val businessDate: String = ""
)
