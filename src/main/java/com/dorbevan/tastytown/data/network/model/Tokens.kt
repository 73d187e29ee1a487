/*
 * Serializable token payload; only accessToken and psid have no default.
 */
package com.dorbevan.tastytown.data.network.model

import com.dorbevan.tastytown.data.model.TutorialProgress
import kotlinx.serialization.Serializable

/**
 * Missing fields decode to their defaults: null, or false for guestSession.
 */
@Serializable
data class Tokens(
    val accessToken: String,
    val refreshToken: String? = null,
    val psid: String,
    val tutorial: TutorialProgress? = null,
    val guestSession: Boolean = false,
    val cancellation: CancellationSessionDto? = null,
)
