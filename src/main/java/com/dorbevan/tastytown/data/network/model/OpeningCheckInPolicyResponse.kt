/*
 * Carries one opening check-in policy decoded from a network response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Empty-string defaults let JSON with absent keys still decode.
 */
@Serializable
data class OpeningCheckInPolicyResponse(
    val policyCode: String = "",
    val policyName: String = "",
    val policyType: String = "",
    val effectText: String = "",
    val description: String = "",
    val iconUrl: String = ""
)
