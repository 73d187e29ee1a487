/*
 * Carries a username and password as a kotlinx.serialization body keyed by those property names.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
)
