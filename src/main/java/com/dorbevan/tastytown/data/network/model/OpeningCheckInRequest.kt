/*
 * Serializable payload holding just one policy code, which has no default and must be supplied.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OpeningCheckInRequest(
    val policyCode: String
)
