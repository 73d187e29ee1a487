/*
 * Serializable request body carrying one refresh token; kotlinx.serialization encodes the private
 * property too.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    private val refreshToken: String
)
