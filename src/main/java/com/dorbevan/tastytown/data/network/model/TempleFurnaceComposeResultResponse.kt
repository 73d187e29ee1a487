/*
 * Holds a compose result decoded with kotlinx.serialization, bundling a nested reward and a
 * cupboard summary.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When canRepeat or repeatUnavailableFoodCodes are absent from the input, they decode as false and
 * an empty list.
 */
@Serializable
data class TempleFurnaceComposeResultResponse(
    val resultType: String,
    val totalValue: Int,
    val title: String,
    val message: String,
    val reward: TempleFurnaceComposeRewardResponse,
    val canRepeat: Boolean = false,
    val repeatUnavailableFoodCodes: List<String> = emptyList(),
    val cupboardSummary: CupboardSummaryResponse
)
