/*
 * Decodes a battle-dynamics payload of hint text plus items, with every field defaulted so that
 * absent keys still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleDynamicsResponse(
    private val filter: String = "ALL",
    val hintText: String = "",
    val items: List<HallChefBattleDynamicResponse> = emptyList()
)
