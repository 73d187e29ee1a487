/*
 * Decodes one cupboard page payload, pairing a usage summary with action costs.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CupboardPageResponse(
    val summary: CupboardSummaryResponse,
    val actionCosts: CupboardActionCostsResponse
)
