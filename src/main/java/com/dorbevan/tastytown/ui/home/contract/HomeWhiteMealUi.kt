/*
 * Home white-meal UI state whose defaults describe not eating, with zero elapsed time and zero
 * accumulated energy.
 */
package com.dorbevan.tastytown.ui.home.contract

data class HomeWhiteMealUi(
    val eating: Boolean = false,
    val targetRestId: Long = 0L,
    val friendRestId: Long = 0L,
    val restaurantName: String = "",
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val accumulatedEnergy: Long = 0L
)
