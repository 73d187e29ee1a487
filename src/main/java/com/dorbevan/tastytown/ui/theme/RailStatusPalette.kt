/*
 * Color pairs for the three status slots sufficient, tight and out.
 */
package com.dorbevan.tastytown.ui.theme

data class RailStatusPalette(
    val sufficient: RailSegmentColors,
    val tight: RailSegmentColors,
    val out: RailSegmentColors,
)
