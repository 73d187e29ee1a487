/*
 * Holds one darts trophy's display fields as ready strings, plus a private remaining-seconds
 * count.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarDartsTrophyUi(
    val name: String,
    val imageUrl: String,
    val effectText: String,
    val expireAt: String,
    private val remainingSeconds: Long
)
