/*
 * Collects colors for the reserve accelerate dialog: five container colors reuse
 * MarketDialogPalette entries and change with that palette, while borders, text and accent tones
 * are opaque ARGB literals declared here.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

import com.dorbevan.tastytown.ui.market.shared.MarketDialogPalette

internal object ReserveAcceleratePalette {
    val DialogBackground = MarketDialogPalette.Background
    val NoticeContainer = MarketDialogPalette.Notice
    val SoftContainer = MarketDialogPalette.Soft
    val SummaryEnoughContainer = MarketDialogPalette.Positive
    val SummaryDangerContainer = MarketDialogPalette.Negative

    /**
     * From here down, values are local literals and do not follow MarketDialogPalette.
     */
    val Border = Color(0xFFD8C7B4)
    val Divider = Color(0xFFE1D3C2)
    val TextPrimary = Color(0xFF2C271F)
    val TextSecondary = Color(0xFF675D50)
    val TextTertiary = Color(0xFF8B7E6C)

    val LeafGreen = Color(0xFF4F7F52)
    val LeafGreenDeep = Color(0xFF2F5D3A)
    private val GoldLeaf = Color(0xFFE5EFE1)
    private val ClayOrange = Color(0xFFC9783A)
    val ClayOrangeDeep = Color(0xFFA85B25)
    val Error = Color(0xFFD05A3A)
    private val Warning = Color(0xFFFFD6C8)
}
