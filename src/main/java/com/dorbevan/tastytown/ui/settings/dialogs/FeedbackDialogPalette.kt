/*
 * Groups opaque Compose colors into blocks separated by blank lines: frame, text, list rows and
 * replies, input, hint and buttons. The frame, input, error and button values equal the same-named
 * entries in the change-email palette. The clickable-name, list, row and reply colors appear in no
 * other palette here.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

/**
 * 意见反馈弹窗配色。
 */
internal object FeedbackDialogPalette {
    val DialogBg = Color(0xFFFFFAF2)
    val DialogTop = Color(0xFFFFF2DF)
    val DialogStroke = Color(0xFFE0C08F)

    val TitleText = Color(0xFF4E3823)
    val BodyText = Color(0xFF684E34)
    val SecondaryText = Color(0xFF8C7356)
    val Placeholder = Color(0xFFAD916F)
    val ClickableNameText = Color(0xFF7A4F1F)

    val ListPanelBg = Color(0xFFFFFCF7)
    val ListPanelBorder = Color(0xFFE7D2AE)
    val RowBg = Color(0xFFFFF8EE)
    val RowBorder = Color(0xFFE8D8B9)
    val ReplyBg = Color(0xFFFFF2E3)
    val ReplyBorder = Color(0xFFE7C79B)
    val ReplyLabelText = Color(0xFF9A6428)

    val InputBg = Color(0xFFFFFCF6)
    val InputBorder = Color(0xFFD9BE90)
    val ErrorBorder = Color(0xFFD8AEA0)
    val ErrorText = Color(0xFF9D5D48)

    val HintBg = Color(0xFFFFF1DE)
    val HintBorder = Color(0xFFE7C894)
    /**
     * HintBar is the only hint color not shared with the reset-password palette.
     */
    val HintBar = Color(0xFFD9993C)
    val HintText = Color(0xFF95652A)

    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)
    val SecondaryButtonBg = Color(0xFFFFF7EA)
    val SecondaryButtonBorder = Color(0xFFD8BB8A)
    val SecondaryButtonText = Color(0xFF865C2A)
}
