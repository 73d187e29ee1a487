/*
 * Provides one shared retry label lambda that matches a Material3 Button's RowScope content slot.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
}
