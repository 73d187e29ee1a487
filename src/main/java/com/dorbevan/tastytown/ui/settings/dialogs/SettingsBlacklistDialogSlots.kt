package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object SettingsBlacklistDialogSlots {

    /**
     * Close button label. The 16sp line height leaves 2sp of room above the 14sp glyphs.
     */
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "关闭", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp) }

}
