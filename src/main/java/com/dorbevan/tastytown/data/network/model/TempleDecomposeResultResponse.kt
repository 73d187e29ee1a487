/*
 * Serializable data holder for a decompose result: outcome text, rewards, energy cost, stamina,
 * remaining materials, repeat eligibility and cupboard summary.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, rewards, canRepeat and repeatUnavailableReason fall back to their defaults if
 * absent, while a missing field without a default makes decoding fail.
 */
@Serializable
data class TempleDecomposeResultResponse(
    val resultType: String,
    val title: String,
    val message: String,
    val rewards: List<TempleDecomposeRewardResponse> = emptyList(),
    val energyCost: Int,
    val stamina: Long,
    val remainingMaterialCount: Long,
    val canRepeat: Boolean = false,
    val repeatUnavailableReason: String = "",
    val cupboardSummary: CupboardSummaryResponse
)
