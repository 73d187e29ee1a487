/*
 * Scales each region's fractional bounds by the card size to get pixel rectangles, and sizes each
 * corner radius from its rectangle's width.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.ui.geometry.Rect
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRegionUi

internal fun applyRegionRects(
    regions: List<RegionRuntime>,
    regionSpecs: List<ScratchCardRegionUi>,
    cardW: Float,
    cardH: Float,
) {
    // Regions and specs are paired by index, so regionSpecs needs at least as many entries as
    // regions.
    regions.forEachIndexed { index, runtime ->
        val spec = regionSpecs[index]
        runtime.rect =
            Rect(
                left = cardW * spec.leftRatio,
                top = cardH * spec.topRatio,
                right = cardW * spec.rightRatio,
                bottom = cardH * spec.bottomRatio,
            )
        runtime.cornerRadiusPx = runtime.rect.width * spec.cornerRadiusRatio
    }
}
