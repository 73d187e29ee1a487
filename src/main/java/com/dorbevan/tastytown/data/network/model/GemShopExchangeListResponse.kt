/*
 * Serializable response listing exchange options together with the emptyIconUrl string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so even an empty JSON object decodes.
 */
@Serializable
data class GemShopExchangeListResponse(
    val exchangeOptions: List<GemExchangeDialogOptionDto> = emptyList(),
    val emptyIconUrl: String = "",
)
