/*
 * Keeps one RowScope label lambda in an object, so every reload button shares the same instance.
 */
package com.dorbevan.tastytown.ui.shop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ShopScreenSlots {
    // Content of the reload text button
    internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
        Text("重新加载")
    }
}
