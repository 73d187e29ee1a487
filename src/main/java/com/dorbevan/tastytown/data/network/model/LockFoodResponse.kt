/*
 * Wraps a single CupboardSummaryResponse under the summary key for kotlinx.serialization decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LockFoodResponse(
    val summary: CupboardSummaryResponse,
)
