/*
 * Carries a whole-second countdown value together with a needsSync flag.
 */
package com.dorbevan.tastytown.ui.bar.games

data class BarCountdownDisplay(
    val seconds: Long,
    val needsSync: Boolean
)
