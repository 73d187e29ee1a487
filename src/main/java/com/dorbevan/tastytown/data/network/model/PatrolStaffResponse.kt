/*
 * Holds a staff count and its cap, each zero when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolStaffResponse(
    val staffCount: Int = 0,
    val staffMax: Int = 0,
)
