/*
 * Supplies the close-button label for an item intro dialog, drawn inside a Row in semibold.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.layout.RowScope.CupboardItemIntroCloseLabel() {
    Text(
        "关闭",
        fontWeight = FontWeight.SemiBold
    )
}
