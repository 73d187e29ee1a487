/*
 * Holds a decoded temple treasure page with its title, intro text, battle scene code and nested
 * chest entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only chests has a default, so JSON without that key decodes to an empty list instead of failing.
 */
@Serializable
data class TempleTreasurePageResponse(
    val pageTitle: String,
    val introText: String,
    val battleSceneCode: String,
    val chests: List<TempleTreasureChestResponse> = emptyList(),
)
