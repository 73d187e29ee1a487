/*
 * Carries the decoded reply to a white meal action: a toast, updated meal, seat, energy figures
 * and any conflict.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any field still decodes; an absent energyLimit
 * becomes 100.
 */
@Serializable
data class FriendDetailWhiteMealActionResponse(
    val toast: String = "",
    val whiteMeal: FriendDetailWhiteMealResponse = FriendDetailWhiteMealResponse(),
    val seat: FriendDetailSeatResponse? = null,
    val energyDelta: Long = 0L,
    val energy: Long = 0L,
    val energyLimit: Long = 100L,
    val conflict: FriendDetailWhiteMealConflictResponse? = null,
)
