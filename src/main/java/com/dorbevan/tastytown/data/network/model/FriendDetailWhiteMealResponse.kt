package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 친구 상세 화면에서 보여줄 화이트밀 응답.
 */
@Serializable
data class FriendDetailWhiteMealResponse(
    val eating: Boolean = false,
    private val friendRestId: Long = 0,
    val seatNo: Int? = null,
    private val startedAt: String? = null,
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val recoverableEnergy: Long = 0,
    private val energy: Long = 0,
    private val energyLimit: Long = 100,
)
