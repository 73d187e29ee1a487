/*
 * Serializable request body that pairs a new email address with its confirmation code.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeEmailConfirmRequest(
    val newEmail: String,
    val code: String
)
