/*
 * Holds one medal entry decoded from a network catalog response with kotlinx.serialization, where
 * defaults fill most absent fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only rarity and category have no default, so decoding fails if either is missing, while a
 * missing state becomes LOCKED.
 */
@Serializable
data class MedalCatalogItemResponse(
    val medalCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val rarity: MedalRarityResponse,
    val category: MedalCategoryResponse,
    val state: String = "LOCKED",
    val wallOrder: Int? = null,
    val hintText: String = "",
    val progress: MedalCatalogProgressResponse? = null,
    val buffs: List<MedalCatalogBuffResponse> = emptyList(),
    val privateVisibility: MedalPrivateVisibilityResponse? = null,
)
