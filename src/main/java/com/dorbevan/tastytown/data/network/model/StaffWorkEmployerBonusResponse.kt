/*
 * Holds an employer bonus payload for staff work, decoded with kotlinx serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when fields are absent, and absent expiry or replacement text
 * stays null.
 */
@Serializable
data class StaffWorkEmployerBonusResponse(
    val hasBonus: Boolean = false,
    val bonusText: String = "无加成",
    val expiryText: String? = null,
    val replacementConfirmText: String? = null
)
