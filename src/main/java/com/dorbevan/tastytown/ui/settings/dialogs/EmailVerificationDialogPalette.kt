/*
 * Supplies opaque Compose colors with the same names and values as the change-email palette, minus
 * its four Hint entries. Because the two objects are separate, a color must be changed in both to
 * keep the palettes alike.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

/** 邮箱验证弹窗配色。 */
internal object EmailVerificationDialogPalette {
    val DialogBg = Color(0xFFFFFAF2)
    val DialogTop = Color(0xFFFFF2DF)
    val DialogStroke = Color(0xFFE0C08F)
    val ReadonlyBg = Color(0xFFFFF8ED)
    val ReadonlyBorder = Color(0xFFE7D2AE)
    val InputBg = Color(0xFFFFFCF6)
    val InputBorder = Color(0xFFD9BE90)
    val FieldLabelBg = Color(0xFFF5E6C7)
    val FieldLabelBorder = Color(0xFFE1C190)
    val FieldLabelText = Color(0xFF885921)
    val Placeholder = Color(0xFFAD916F)
    val SendButtonBg = Color(0xFFF5E6C4)
    val SendButtonText = Color(0xFF80541F)
    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)
    val SecondaryButtonBg = Color(0xFFFFF7EA)
    val SecondaryButtonBorder = Color(0xFFD8BB8A)
    val SecondaryButtonText = Color(0xFF865C2A)
    /**
     * FeedbackBg, FeedbackBorder and FeedbackText hold the same values as HintBg, HintBorder and
     * HintText in the reset-password palette.
     */
    val FeedbackBg = Color(0xFFFFF1DE)
    val FeedbackBorder = Color(0xFFE7C894)
    val FeedbackText = Color(0xFF95652A)
    val ErrorBg = Color(0xFFFBECE6)
    val ErrorBorder = Color(0xFFD8AEA0)
    val ErrorText = Color(0xFF9D5D48)
    val TitleText = Color(0xFF4E3823)
    val BodyText = Color(0xFF684E34)
    val SecondaryText = Color(0xFF8C7356)
}
