/*
 * Decoded reply to a staff work request; any absent JSON field takes its default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A reply without a result decodes with result null.
 */
@Serializable
data class StaffSystemWorkResponse(
    val usedToday: Boolean = false,
    val playerLevel: Int = 1,
    val result: StaffSystemWorkResultResponse? = null,
)
