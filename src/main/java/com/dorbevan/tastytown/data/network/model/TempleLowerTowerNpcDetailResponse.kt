/*
 * Carries one lower-tower NPC's detail as decoded by kotlinx.serialization, combining identity
 * codes, combat record, specialty dish, attribute/kitchenware/set lists and the challenge gate
 * with its status and action texts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only the three list properties have defaults, so a payload without them decodes to empty lists,
 * while any other missing key fails decoding.
 */
@Serializable
data class TempleLowerTowerNpcDetailResponse(
    val sceneCode: String,
    val targetCode: String,
    val towerNpcCode: String,
    val floorNo: Int,
    val iconUrl: String,
    val npcName: String,
    val npcLevel: Int,
    val prestige: Long,
    val locationText: String,
    val power: Double,
    val matchCount: Long,
    val winCount: Long,
    val winRatePercent: Double,
    val specialtyDishName: String,
    val specialtyDishLevel: Int,
    val specialtyDishIconUrl: String,
    val attributes: List<TempleLowerTowerNpcAttributeResponse> = emptyList(),
    val equippedKitchenware: List<TempleLowerTowerNpcKitchenwareResponse> = emptyList(),
    val activeSets: List<TempleLowerTowerNpcActiveSetResponse> = emptyList(),
    val requiredLevel: Int,
    val canChallenge: Boolean,
    val entryBlockedReason: String,
    val challengeStatus: String,
    val challengeStatusText: String,
    val actionText: String
)
