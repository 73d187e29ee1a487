/*
 * Serializable request carrying only the flag for showing donation info.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserDonationVisibilityRequest(
    val showDonationInfo: Boolean,
)
