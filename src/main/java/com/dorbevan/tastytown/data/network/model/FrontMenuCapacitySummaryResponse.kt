/*
 * Carries a serializable summary of front-menu capacity; each field has a default, so kotlinx
 * decoding fills in absent keys instead of failing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuCapacitySummaryResponse(
    val listedCount: Int = 0,
    val totalCapacity: Int = 0,
    val emptyCount: Int = 0,
    val lockedCount: Int = 0,
    val replaceableCount: Int = 0,
    val menuCompleteness: Float = 0f,
    val overallStatus: String = "",
    val showFillActions: Boolean = false
)
