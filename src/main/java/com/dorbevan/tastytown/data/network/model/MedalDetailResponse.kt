/*
 * Describes one medal's detail payload decoded with kotlinx.serialization, combining nested
 * response types for rarity, category, acquisition routes, buffs, upgrade links and private
 * visibility. A missing JSON key makes its field fall back to its default: an empty string, an
 * empty list or null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only rarity and category have no defaults, so decoding fails if either key is absent. When state
 * or wallState is missing, they read "LOCKED" and "OFF_WALL".
 */
@Serializable
data class MedalDetailResponse(
    val medalCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val rarity: MedalRarityResponse,
    val category: MedalCategoryResponse,
    val state: String = "LOCKED",
    val description: String = "",
    @SerialName("acquireRoutes") val acquireRoutes: List<MedalDetailAcquireRouteResponse> = emptyList(),
    @SerialName("currentBuffs") val currentBuffs: List<MedalDetailBuffResponse> = emptyList(),
    @SerialName("upgradeFrom") val upgradeFrom: MedalDetailMedalSummaryResponse? = null,
    @SerialName("upgradeTarget") val upgradeTarget: MedalDetailUpgradeTargetResponse? = null,
    @SerialName("validityType") val validityType: String? = null,
    @SerialName("expireAt") val expireAt: String? = null,
    @SerialName("acquiredAt") val acquiredAt: String? = null,
    @SerialName("ownerCount") val ownerCount: Long? = null,
    @SerialName("wallState") val wallState: String = "OFF_WALL",
    @SerialName("privateVisibility") val privateVisibility: MedalPrivateVisibilityResponse? = null,
    @SerialName("statusHint") val statusHint: String? = null,
)
