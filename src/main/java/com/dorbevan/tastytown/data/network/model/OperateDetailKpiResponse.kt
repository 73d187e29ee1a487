/*
 * Serializable KPI payload where each field falls back to zero when missing from input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OperateDetailKpiResponse(
    val operateIndex: Int = 0,
    val occupancyPercent: Int = 0,
    val remainingSeconds: Int = 0
)
