/*
 * Pairs an x and y offset in density-independent pixels as one immutable value.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.ui.unit.Dp

internal data class FxPoint(val x: Dp, val y: Dp)
