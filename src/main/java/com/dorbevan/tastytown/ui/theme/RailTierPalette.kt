/*
 * Color pairs for the three tier slots cheap, normal and premium.
 */
package com.dorbevan.tastytown.ui.theme

data class RailTierPalette(
    val cheap: RailSegmentColors,
    val normal: RailSegmentColors,
    val premium: RailSegmentColors,
)
