/*
 * Serializable data holder for one response: friend and rest identifiers, a restaurant name,
 * optional seat and start time, elapsed time, energy figures and dialog texts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Because each property has a default, decoding still succeeds when a key is absent, for example
 * energyLimit becomes 100.
 */
@Serializable
data class FriendDetailWhiteMealConflictResponse(
    val friendId: Long = 0L,
    val friendRestId: Long = 0L,
    val restaurantName: String = "",
    val seatNo: Int? = null,
    val startedAt: String? = null,
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val recoverableEnergy: Long = 0L,
    val energy: Long = 0L,
    val energyLimit: Long = 100L,
    val message: String = "",
    val cancelText: String = "取消",
    val confirmText: String = "立即结束",
)
