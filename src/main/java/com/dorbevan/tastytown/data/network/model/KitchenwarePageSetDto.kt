/*
 * Serializable set summary holding counts, an activation flag, bonus text and tiers; each field
 * has a default, so a key missing from decoded input becomes empty, zero or false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwarePageSetDto(
    val setName: String = "",
    val equipped: Int = 0,
    val total: Int = 0,
    val activated: Boolean = false,
    val bonusText: String = "",
    val tiers: List<KitchenwarePageSetTierDto> = emptyList(),
)
