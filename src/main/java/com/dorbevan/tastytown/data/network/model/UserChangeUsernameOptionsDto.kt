/*
 * Serializable rename options: name length bounds, free or yuanbao cost, cooldown and eligibility;
 * nextAvailableAt and tips default to null and empty when missing from input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeUsernameOptionsDto(
    val currentTownName: String,
    val minLength: Int,
    val maxLength: Int,
    val freeChangeAvailable: Boolean,
    val costYuanbao: Int,
    val cooldownDays: Int,
    val canChangeNow: Boolean,
    val nextAvailableAt: String? = null,
    val remainingYuanbao: Long,
    val tips: List<String> = emptyList(),
)
