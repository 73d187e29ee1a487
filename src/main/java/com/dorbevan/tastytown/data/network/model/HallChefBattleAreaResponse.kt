/*
 * Serializable model of a hall chef battle area's open state, status text and sort order.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only opened and statusText must be present; missing fields fall back to empty strings or zero.
 */
@Serializable
data class HallChefBattleAreaResponse(
    val opened: Boolean,
    val statusText: String,
    val areaCode: String = "",
    val areaName: String = "",
    val levelRange: String = "",
    val sortNo: Int = 0
)
