/*
 * Describes one daily task decoded from the network: its progress toward a target, reward points,
 * status and an optional page to open.
 */
package com.dorbevan.tastytown.data.network.model

import com.dorbevan.tastytown.data.network.model.common.PageJumpTargetResponse
import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityTaskResponse(
    val taskCode: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val currentValue: Int = 0,
    val targetValue: Int = 0,
    val pointValue: Int = 0,
    val status: String = "AVAILABLE",
    val jumpTarget: PageJumpTargetResponse? = null,
    val unavailableReason: String? = null
)
