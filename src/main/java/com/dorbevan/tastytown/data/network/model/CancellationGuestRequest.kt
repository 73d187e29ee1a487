/*
 * Serializable body pairing a result token with a confirmation string; both are private and set
 * only via the constructor.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CancellationGuestRequest(
    private val resultToken: String,
    private val confirmation: String
)
