/*
 * Serializable record of an email with two integer durations, cooldown and expiry.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserEmailVerificationCodeDto(
    val email: String,
    val cooldownSeconds: Int,
    val expiresInSeconds: Int,
)
