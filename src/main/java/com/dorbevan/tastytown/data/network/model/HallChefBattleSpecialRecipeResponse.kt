/*
 * Serializable recipe payload; missing keys decode to empty-string defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleSpecialRecipeResponse(
    val displayText: String = "",
    val iconUrl: String = "",
)
