/*
 * Decodes three energy-cost integers via kotlinx.serialization; none has a default, so a payload
 * lacking any of them fails decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CupboardActionCostsResponse(
    val singleComposeEnergyCost: Int,
    val composeAllEnergyCostLimit: Int,
    val decomposeEnergyCost: Int,
)
