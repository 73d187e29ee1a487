/*
 * Outcome of adding oil: amount added, gold cost, new oil and gold balances, and an optional
 * toast.
 */
package com.dorbevan.tastytown.ui.home.contract

data class AddOilResult(
    val addedMl: Int,
    val goldCost: Long,
    private val full: Boolean,
    val oilJugCurrentMl: Int,
    val goldCoins: Long,
    val toast: String?,
)
