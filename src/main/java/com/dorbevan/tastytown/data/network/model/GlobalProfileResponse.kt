/*
 * Holds one player profile as decoded from a network response: identity, restaurant and street,
 * title style, currencies, VIP level, experience, stamina, oil capacity and weather. The class is
 * plain data with no behaviour.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the payload decode to it; for example, an
 * absent restLevel becomes 1 and an absent weatherTone becomes "Neutral". Only the two avatar URLs
 * may be null.
 */
@Serializable
data class GlobalProfileResponse(
    val userId: Long = 0L,

    val userName: String = "",

    val isGuest: Boolean = false,

    val townId: String = "",

    val restaurantName: String = "",

    val restLevel: Int = 1,

    val restStar: Int = 0,

    val streetCode: String = "",

    val streetName: String = "",

    val restTitleCode: String = "",

    val restTitle: String = "",

    val restTitleStyleCode: String = "CLASSIC",

    val avatarUrl: String? = null,

    val avatarFrameUrl: String? = null,

    val goldCoins: Long = 0L,
    val yuanbao: Long = 0L,

    val yuanbaoPoints: Long = 0L,
    val vipLevel: Int = 0,
    val stamina: Long = 0L,
    val expCurrent: Long = 0L,
    val expNextLevelStart: Long = 0L,

    val staminaMax: Long = 0L,

    val oilCurrentMl: Long = 0L,
    val oilCapacityMl: Long = 0L,

    val weatherIconUrl: String = "",
    val weatherCode: String = "",
    val weatherTone: String = "Neutral",
    val townPlayerSpeechEnabled: Boolean = false,
)
