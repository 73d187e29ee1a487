/*
 * Describes a food swap: the code and remaining count for each side, the amount received, a
 * cupboard summary and a message.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary

data class FriendCupboardSwapData(
    val ownFoodCode: String,
    val ownRemainCount: Int,
    val targetFoodCode: String,
    val targetRemainCount: Int,
    val receivedCount: Int,
    val summary: CupboardSummary,
    val message: String
)
