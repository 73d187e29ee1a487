/*
 * Serializable request body holding one tier code; the private property is still encoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkSubmitRequest(
    private val tierCode: String,
)
