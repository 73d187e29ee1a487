/*
 * Decodes a network response into four booleans, one per allow flag, via kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityPermissionsResponse(
    val allowSupply: Boolean,
    val allowParticipate: Boolean,
    val allowSubmit: Boolean,
    val allowRedeem: Boolean
)
