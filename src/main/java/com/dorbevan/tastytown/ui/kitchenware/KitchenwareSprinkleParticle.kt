/*
 * Immutable particle record holding position, offset, radius and color, compared and copied by
 * value.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.ui.graphics.Color

internal data class KitchenwareSprinkleParticle(
    val x: Float,
    val y: Float,
    val dxDp: Float,
    val dyDp: Float,
    val radiusDp: Float,
    val color: Color,
)
