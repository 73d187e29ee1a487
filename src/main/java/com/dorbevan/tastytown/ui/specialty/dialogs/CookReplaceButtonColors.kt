/*
 * Groups the three colours used to draw one dialog button.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.ui.graphics.Color

internal data class CookReplaceButtonColors(
    val background: Color,
    val border: Color,
    val text: Color,
)
