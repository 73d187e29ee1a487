/*
 * Serializable gift pack whose code and title fall back to their defaults when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleGiftPackResponse(
    val giftCode: String = "",
    val title: String = ""
)
