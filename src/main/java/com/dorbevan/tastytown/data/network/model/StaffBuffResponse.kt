/*
 * Serializable staff buff model; defaults let description or remainSeconds be missing when
 * decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffBuffResponse(
    val description: String = "",
    val remainSeconds: Long = 0
)
