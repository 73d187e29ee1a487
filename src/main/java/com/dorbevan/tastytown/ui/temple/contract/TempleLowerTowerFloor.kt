/*
 * Holds one tower floor's level requirement, open-time window, entry flags and status text as an
 * immutable value that supports copy and equals.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * canChallenge is stored separately, not computed from enabled, withinOpenTime and levelEligible,
 * and the defaults let any field be omitted.
 */
data class TempleLowerTowerFloor(
    val sceneCode: String = "",
    val targetCode: String = "",
    val towerNpcCode: String = "",
    val floorNo: Int = 0,
    val iconUrl: String = "",
    val title: String = "",
    val subtitle: String = "",
    val requiredLevel: Int = 0,
    val openStartTime: String = "",
    val openEndTime: String = "",
    val openTimeText: String = "",
    val enabled: Boolean = false,
    val withinOpenTime: Boolean = false,
    val levelEligible: Boolean = false,
    val canChallenge: Boolean = false,
    val entryBlockedReason: String = "",
    val status: String = "",
    val statusText: String = ""
)
