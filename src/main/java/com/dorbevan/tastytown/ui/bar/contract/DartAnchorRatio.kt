/*
 * Pairs a dart display size with tip position fractions tipX and tipY.
 */
package com.dorbevan.tastytown.ui.bar.contract

import androidx.compose.ui.unit.Dp

data class DartAnchorRatio(val size: Dp, val tipX: Float = 0.324375f, val tipY: Float = 0.765625f)
