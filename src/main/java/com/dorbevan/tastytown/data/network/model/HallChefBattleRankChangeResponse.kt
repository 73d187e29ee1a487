/*
 * Holds a rank change for display, decoded with kotlinx.serialization; every field has a default,
 * so a payload missing any key still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Both rank numbers default to null rather than zero, while the change defaults to 0 and the
 * direction to "NONE".
 */
@Serializable
data class HallChefBattleRankChangeResponse(
    val show: Boolean = false,
    val title: String = "",
    val beforeRankNo: Int? = null,
    val afterRankNo: Int? = null,
    val changeValue: Int = 0,
    val direction: String = "NONE",
    val mainText: String = "",
    val resultText: String = "",
    val resultIconUrl: String = "",
    val beforeText: String = "",
    val afterText: String = ""
)
