/*
 * Decoded network settings for the home KPI carousel, with a default for every field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Missing keys take these defaults, so an empty object gives a disabled, empty carousel.
 */
@Serializable
data class HomeKpiCarouselResponse(
    val enabled: Boolean = false,
    val autoPlayEnabled: Boolean = true,
    val intervalMillis: Int = 2600,
    val defaultEntryCode: String? = null,
    val entries: List<HomeKpiEntryResponse> = emptyList(),
)
