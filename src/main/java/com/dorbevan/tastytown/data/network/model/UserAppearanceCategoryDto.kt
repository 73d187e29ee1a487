package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 我的外观分区。
 */
@Serializable
data class UserAppearanceCategoryDto(
    val categoryCode: String,
    val categoryName: String,
    val description: String? = null,
    val unlocked: Boolean,
    val lockedReason: String? = null,
    val validityText: String? = null
)
