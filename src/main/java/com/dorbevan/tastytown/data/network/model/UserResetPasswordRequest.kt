/*
 * Request body carrying the old and new password for a password reset.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization still encodes these private constructor properties.
 */
@Serializable
data class UserResetPasswordRequest(
    private val oldPassword: String,
    private val newPassword: String
)
