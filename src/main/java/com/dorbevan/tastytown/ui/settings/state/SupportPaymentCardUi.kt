/*
 * Card state for one support payment option.
 */
package com.dorbevan.tastytown.ui.settings.state

import androidx.compose.ui.graphics.Color

/**
 * Defaults to disabled with no image.
 */
data class SupportPaymentCardUi(
    val accent: Color = Color(0xFF38C878),
    val imageUrl: String? = null,
    val enabled: Boolean = false,
)
