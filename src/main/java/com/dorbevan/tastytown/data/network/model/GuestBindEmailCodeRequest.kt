/*
 * Serializable request body carrying only the email for a guest binding code.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GuestBindEmailCodeRequest(
    private val email: String
)
