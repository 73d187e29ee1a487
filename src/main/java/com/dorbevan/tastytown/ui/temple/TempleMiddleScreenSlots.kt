package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The same single-line "前往" button label as the other temple screens. Each copy is separate, so
 * edit them all together.
 */
internal object TempleMiddleScreenSlots {
    /**
     * Hoisted lambda for OutlinedButton content slot.
     * No capture params: safe to use as a static singleton.
     */
    val goButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = "前往", maxLines = 1)
        }
}
