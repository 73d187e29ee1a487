/*
 * Carries one tower floor decoded from a network response: its display text, opening window,
 * required level, and the eligibility and status values supplied with it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization decoding fails when any of these fields is
 * missing from the input.
 */
@Serializable
data class TempleLowerTowerFloorResponse(
    val sceneCode: String,
    val targetCode: String,
    val towerNpcCode: String,
    val floorNo: Int,
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val requiredLevel: Int,
    val openStartTime: String,
    val openEndTime: String,
    val openTimeText: String,
    val enabled: Boolean,
    val withinOpenTime: Boolean,
    val levelEligible: Boolean,
    val canChallenge: Boolean,
    val entryBlockedReason: String,
    val status: String,
    val statusText: String
)
