/*
 * Holds one reward payload decoded with kotlinx.serialization: a food item plus quantities and
 * discard counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input, but the four counts without defaults must be
 * present or decoding fails.
 */
@Serializable
data class FriendCupboardRewardResponse(
    val foodCode: String = "",
    val foodName: String = "",
    val foodLevel: Int? = null,
    val quantity: Int = 0,
    val discarded: Boolean = false,
    val discardedQuantity: Int,
    val systemGiftQuantity: Int,
    val systemGiftDiscardedQuantity: Int,
    val ownerFoodLossQuantity: Int
)
