package com.dorbevan.tastytown.ui.medal.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds one close-button lambda instance that every use of the dialog shares.
 */
internal object MedalReadOnlyDetailDialogSlots {
    // Content of the dialog's close button.
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("关闭", fontWeight = FontWeight.SemiBold)
    }
}
