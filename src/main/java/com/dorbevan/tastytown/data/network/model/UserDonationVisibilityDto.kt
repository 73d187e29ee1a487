/*
 * Serializable pair of a flag for showing donation info and explanatory text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserDonationVisibilityDto(
    val showDonationInfo: Boolean,
    val donationVisibilityExplanation: String,
)
