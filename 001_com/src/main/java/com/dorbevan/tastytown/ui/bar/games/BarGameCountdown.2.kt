package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Receiver is RowScope so this fits a Button content slot. As a top-level val, one lambda instance
 * is shared by every caller.
 */
internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text("重试")
}
