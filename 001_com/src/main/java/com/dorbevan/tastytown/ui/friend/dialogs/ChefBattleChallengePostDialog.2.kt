package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Single bold line; maxLines = 1 keeps the button from growing taller when space is tight.
 */
internal val cancelBoldLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消", fontWeight = FontWeight.Bold, maxLines = 1)
}

/**
 * ExtraBold and capped at one line, so this label outweighs the cancel label beside it.
 */
internal val buyPostLabel: @Composable RowScope.() -> Unit = {
    Text(text = "购买切磋帖", fontWeight = FontWeight.ExtraBold, maxLines = 1)
}
