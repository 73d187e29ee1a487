/*
 * Fixed ARGB colors for a blacklist dialog, grouped by dialog shell, list panel and rows, text,
 * and two button styles.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.ui.graphics.Color

/**
 * Marked internal, so only code in this module can read these colors.
 */
internal object BlacklistDialogPalette {
    val DialogBg = Color(0xFFFFFAF2)
    val DialogTop = Color(0xFFFFF2DF)
    val DialogStroke = Color(0xFFE0C08F)

    val ListPanelBg = Color(0xFFFFFCF7)
    val ListPanelBorder = Color(0xFFE7D2AE)
    val RowBg = Color(0xFFFFF8EE)
    val RowBorder = Color(0xFFE8D8B9)

    val TitleText = Color(0xFF4E3823)
    val SecondaryText = Color(0xFF8C7356)
    /**
     * EmptyText holds the same value as SecondaryText, but changing one does not change the other.
     */
    val EmptyText = Color(0xFF8C7356)

    val SecondaryButtonBg = Color(0xFFFFF7EA)
    val SecondaryButtonBorder = Color(0xFFD8BB8A)
    val SecondaryButtonText = Color(0xFF865C2A)

    val UnblockButtonBg = Color(0xFFF4E8CB)
    val UnblockButtonBorder = Color(0xFFDFC089)
    val UnblockButtonText = Color(0xFF7D5523)
}
