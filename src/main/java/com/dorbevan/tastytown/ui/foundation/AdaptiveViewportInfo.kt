/*
 * Holds whether content sits inside a phone frame, plus optional frame dimensions.
 */
package com.dorbevan.tastytown.ui.foundation

import androidx.compose.ui.unit.Dp

data class AdaptiveViewportInfo(
    val insidePhoneFrame: Boolean,
    val frameWidth: Dp? = null,
    val frameHeight: Dp? = null,
)
