/*
 * Serializable energy-check result where only enough is required and missing amounts decode as
 * zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleEnergyResponse(
    val enough: Boolean,
    val currentAmount: Long = 0L,
    val signupCost: Int = 0
)
