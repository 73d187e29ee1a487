/*
 * Serializable body pairing an email with a password; private properties are still encoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    private val email: String,
    private val password: String
)
