/*
 * Serializable record of username-change data: timestamps, change count, free-change flag, yuanbao
 * cost and balance, and tips.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, an absent tips key yields an empty list because of its default value.
 */
@Serializable
data class UserChangeUsernameDto(
    val townName: String,
    val usernameChangedAt: String,
    val usernameChangeCount: Int,
    val freeChangeAvailable: Boolean,
    val costYuanbao: Int,
    val remainingYuanbao: Long,
    val nextAvailableAt: String,
    val tips: List<String> = emptyList()
)
