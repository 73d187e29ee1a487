/*
 * Immutable result: remaining count, compose and decompose types, cupboard summary, energy and
 * message.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

data class FoodComposeAllResult(
    val remainCount: Int,
    val composeType: Int,
    val decomposeType: Int,
    val summary: CupboardSummary,
    val energy: Int,
    val message: String
)
