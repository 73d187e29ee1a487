/*
 * Decodes a message and classroom overview; missing fields fall back to empty defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomUpgradeResponse(
    val message: String = "",
    val overview: SpecialtyClassroomOverviewResponse = SpecialtyClassroomOverviewResponse()
)
