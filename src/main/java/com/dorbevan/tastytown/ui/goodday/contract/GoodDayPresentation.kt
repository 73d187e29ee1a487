/*
 * Groups the assets, copy and palette, each default-constructed, with a private template
 * defaulting to MEDAL.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayPresentation(
    private val template: String = "MEDAL",
    val assets: GoodDayAssets = GoodDayAssets(),
    val copy: GoodDayCopy = GoodDayCopy(),
    val palette: GoodDayPalette = GoodDayPalette(),
)
