/*
 * Immutable result with the same six fields as FoodComposeAllResult, kept as a separate type.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

data class FoodComposeResult(
    val remainCount: Int,
    val composeType: Int,
    val decomposeType: Int,
    val summary: CupboardSummary,
    val energy: Int,
    val message: String
)
