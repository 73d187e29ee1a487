/*
 * One serializable set tier with a required count, bonus text and an active flag, all with
 * defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwarePageSetTierDto(
    val required: Int = 0,
    val bonusText: String = "",
    val active: Boolean = false,
)
