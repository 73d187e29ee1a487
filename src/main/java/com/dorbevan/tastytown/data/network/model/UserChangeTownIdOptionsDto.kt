/*
 * Serializable snapshot of the town ID change options: length and pattern limits, whether a change
 * is free or costs yuanbao, cooldown and tips; fields with defaults may be absent when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeTownIdOptionsDto(
    val currentTownId: String,
    val townIdPrefix: String,
    val minLength: Int,
    val maxLength: Int,
    val allowedPattern: String,
    val freeChangeAvailable: Boolean,
    val costYuanbao: Int,
    val cooldownDays: Int,
    val canChangeNow: Boolean,
    val nextAvailableAt: String? = null,
    val remainingYuanbao: Long,
    val tips: List<String> = emptyList(),
)
