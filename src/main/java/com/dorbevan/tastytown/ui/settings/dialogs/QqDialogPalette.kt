/*
 * Defines opaque Compose colors in a scheme of its own: none of its names pairs with an equal
 * value in the other palettes, and it has no input or error entries.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

/**
 * QQ 弹窗配色。
 */
internal object QqDialogPalette {
    val DialogBg = Color(0xFFFFFBF5)
    val DialogTopGlow = Color(0xFFFFF0DA)
    val TitleText = Color(0xFF5B4127)
    val BodyText = Color(0xFF77593A)
    val SectionText = Color(0xFF876646)
    val BottomHintText = Color(0xFF9A7B59)
    val WarningText = Color(0xFFB17034)

    val InfoCardBg = Color(0xFFFFF8EE)
    val InfoCardBorder = Color(0xFFE4C89C)
    val InfoLabelText = Color(0xFF86643F)
    val InfoValueText = Color(0xFF5D442A)

    val QrOuterBg = Color(0xFFFFFCF8)
    val QrOuterBorder = Color(0xFFE7D8C1)
    val QrInnerBorder = Color(0xFFE9E2D6)

    /**
     * The primary button gets two fill values plus a separate border color. No other palette here
     * gives its primary button a border or a second fill.
     */
    val PrimaryButtonBgLight = Color(0xFFE0B259)
    val PrimaryButtonBg = Color(0xFFD29B3E)
    val PrimaryButtonBorder = Color(0xFFC58727)
    val PrimaryButtonText = Color(0xFFFFFCF8)

    val SecondaryButtonBg = Color(0xFFFFFCF8)
    val SecondaryButtonBorder = Color(0xFFD8C7B2)
    val SecondaryButtonText = Color(0xFF755127)
}
