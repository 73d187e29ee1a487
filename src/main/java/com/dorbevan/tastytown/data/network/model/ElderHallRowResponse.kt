/*
 * Holds one decoded elder hall row from a network response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any field is absent, since none has a default.
 */
@Serializable
data class ElderHallRowResponse(
    val sceneCode: String,
    val targetCode: String,
    val npcCode: String,
    val iconUrl: String,
    val entryTitle: String,
    val entrySubtitle: String,
    val sortNo: Int,
    val freeOpenToday: Boolean,
    val dailyStatus: String,
    val dailyStatusText: String
)
