/*
 * Top-level decoded patrol response that combines the staff, round and floor models.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as kpi 0 and isClosed true.
 */
@Serializable
data class PatrolPageResponse(
    val kpi: Int = 0,
    val isClosed: Boolean = true,
    val staff: PatrolStaffResponse = PatrolStaffResponse(),
    val round: PatrolRoundResponse = PatrolRoundResponse(),
    val floors: List<PatrolFloorResponse> = emptyList(),
)
