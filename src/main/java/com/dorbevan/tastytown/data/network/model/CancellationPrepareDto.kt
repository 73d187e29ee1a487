/*
 * Serializable payload exposing one resultToken string, the same field name that
 * CancellationGuestRequest sends.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CancellationPrepareDto(
    val resultToken: String,
)
