/*
 * One rail theme: index, tier and status color pairs grouped together.
 */
package com.dorbevan.tastytown.ui.theme

data class RailColors(
    val index: RailSegmentColors,
    val tier: RailTierPalette,
    val status: RailStatusPalette,
)
