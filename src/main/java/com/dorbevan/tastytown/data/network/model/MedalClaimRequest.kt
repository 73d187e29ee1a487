/*
 * Serializable body carrying one medal code; the field is private but is still serialized.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalClaimRequest(
    private val medalCode: String
)
