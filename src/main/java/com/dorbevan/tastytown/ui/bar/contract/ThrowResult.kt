package com.dorbevan.tastytown.ui.bar.contract

/**
 * Scored result of a single dart throw.
 */
data class ThrowResult(
    val score: Int,
    val zone: DartRingZone,
    val sector: Int
)
