/*
 * Serializable request body sending a guest's email together with a code and password for binding
 * confirmation.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GuestBindEmailConfirmRequest(
    private val email: String,
    private val code: String,
    private val password: String
)
