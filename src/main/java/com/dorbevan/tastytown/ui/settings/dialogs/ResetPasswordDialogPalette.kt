/*
 * Supplies opaque Compose colors whose frame, input, field-label, button, title and body values
 * equal those in the change-email palette. It has no read-only, send-button, feedback,
 * error-background or secondary-text entries.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

/** 重置密码弹窗配色。 */
internal object ResetPasswordDialogPalette {
    val DialogBg = Color(0xFFFFFAF2)
    val DialogTop = Color(0xFFFFF2DF)
    val DialogStroke = Color(0xFFE0C08F)
    val InputBg = Color(0xFFFFFCF6)
    val InputBorder = Color(0xFFD9BE90)
    val FieldLabelBg = Color(0xFFF5E6C7)
    val FieldLabelBorder = Color(0xFFE1C190)
    val FieldLabelText = Color(0xFF885921)
    val Placeholder = Color(0xFFAD916F)
    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)
    val SecondaryButtonBg = Color(0xFFFFF7EA)
    val SecondaryButtonBorder = Color(0xFFD8BB8A)
    val SecondaryButtonText = Color(0xFF865C2A)
    val HintBg = Color(0xFFFFF1DE)
    val HintBorder = Color(0xFFE7C894)
    val HintBar = Color(0xFFD79B42)
    val HintText = Color(0xFF95652A)
    /**
     * ErrorBorder and ErrorText differ from the same-named entries in the change-email,
     * email-verification and feedback palettes, so error styling here is set on its own.
     */
    val ErrorBorder = Color(0xFFE25745)
    val ErrorText = Color(0xFFC6281D)
    val TitleText = Color(0xFF4E3823)
    val BodyText = Color(0xFF684E34)
}
