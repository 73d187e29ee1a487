/*
 * Serializable request carrying a single verification code held as text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserEmailVerificationRequest(
    val code: String,
)
