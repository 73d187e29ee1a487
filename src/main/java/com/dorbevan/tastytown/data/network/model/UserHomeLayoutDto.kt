/*
 * Response holding the homeLayout string, which must be present for decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserHomeLayoutDto(
    val homeLayout: String,
)
