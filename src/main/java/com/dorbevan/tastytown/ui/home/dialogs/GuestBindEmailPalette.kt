/*
 * Holds fixed opaque colors for the guest email binding dialog: the primary and send buttons, the
 * suggestion list, the code entry field and the send feedback text.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal object GuestBindEmailPalette {
    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)
    val DialogBorder = Color(0xFFE2C48E)
    val SuggestionBg = Color(0xFFFFFCF6)
    val SuggestionBorder = Color(0xFFE7C894)
    val SuggestionDivider = Color(0xFFF2DFC0)
    val SuggestionText = Color(0xFF6D4C1F)
    val CodeFieldBg = Color(0xFFFFFCF6)
    val CodeFieldBorder = Color(0xFFE2C48E)
    val CodeFieldText = Color(0xFF4A3218)
    val CodeFieldPlaceholder = Color(0xFFB89A6E)
    /**
     * The send button uses the same fill and text values as the primary button.
     */
    val SendButtonBg = Color(0xFFD9AC52)
    val SendButtonText = Color(0xFFFFFCF4)
    val SendFeedbackText = Color(0xFF4A8C3F)
}
