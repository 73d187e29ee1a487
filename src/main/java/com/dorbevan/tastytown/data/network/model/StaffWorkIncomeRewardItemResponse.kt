/*
 * Holds one staff work income reward entry decoded by kotlinx.serialization from network data.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing any of these keys still decodes.
 */
@Serializable
data class StaffWorkIncomeRewardItemResponse(
    val rewardType: String = "",
    val itemCode: String = "",
    val itemName: String = "",
    val iconCode: String = "",
    val quantity: Long = 0L,
)
