/*
 * Groups an overview dialog's text fields with the Compose colors and brush for its chip, status
 * text and button into one value compared by content.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal data class OverviewDialogSpec(
    val displayName: String,
    val statusText: String,
    val introText: String,
    val fallbackBriefIntro: String,
    val briefTitle: String,
    val buttonText: String,
    val chipBg: Color,
    val chipBorder: Color,
    val statusTextColor: Color,
    val buttonBrush: Brush,
    val buttonBorder: Color,
)
