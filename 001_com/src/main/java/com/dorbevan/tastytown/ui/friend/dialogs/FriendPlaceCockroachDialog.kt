package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * No maxLines is set, so in a narrow button this label wraps instead of being cut off.
 */
internal val retrieveBoxLabel: @Composable RowScope.() -> Unit = {
    Text(text = "先收回盒子", fontWeight = FontWeight.SemiBold)
}
