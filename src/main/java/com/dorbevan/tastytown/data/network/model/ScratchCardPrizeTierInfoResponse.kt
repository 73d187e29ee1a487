/*
 * Describes one scratch-card prize tier with text-only fields; the initial probability arrives as
 * display text, not a number.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardPrizeTierInfoResponse(
    val tierCode: String,
    val tierName: String,
    val initialProbabilityText: String,
    val rewardText: String,
)
