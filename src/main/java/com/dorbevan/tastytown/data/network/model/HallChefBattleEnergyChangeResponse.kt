/*
 * Decodes an energy-change payload, with defaults filling absent keys; only the text field is
 * publicly readable, while the three energy fields stay private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleEnergyChangeResponse(
    private val energyAfter: Int = 0,
    private val energyCost: Int = 0,
    private val consumed: Boolean = false,
    val text: String = ""
)
