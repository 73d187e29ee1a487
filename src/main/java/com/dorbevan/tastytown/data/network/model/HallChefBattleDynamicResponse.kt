/*
 * Decodes one chef battle record with kotlinx.serialization; absent JSON fields take the defaults
 * declared here.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Nullable ids and streakCount keep "absent" distinct from zero, while text fields fall back to
 * empty strings.
 */
@Serializable
data class HallChefBattleDynamicResponse(
    val recordId: Long? = null,
    val opponentRestId: Long? = null,
    val time: String = "",
    val prefixText: String = "",
    val opponentName: String = "",
    val suffixText: String = "",
    val streakCount: Int? = null,
    val success: Boolean = false,
    val resultTagText: String = "",
    val direction: String = "SelfToOther",
    val noticeContent: TownTextContentDto? = null
)
