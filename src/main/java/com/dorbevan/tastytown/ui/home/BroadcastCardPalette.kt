/*
 * Groups the brush and five colors that style one broadcast card into a single comparable value.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal data class BroadcastCardPalette(
    val containerBrush: Brush,
    val borderColor: Color,
    val bodyColor: Color,
    val timeColor: Color,
    val tagColor: Color,
    val tagTextColor: Color,
)
