/*
 * Request body sending the chosen homeLayout string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserHomeLayoutRequest(
    val homeLayout: String,
)
