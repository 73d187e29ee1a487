package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * emptyContent is an empty composable that draws nothing. goButtonLabel repeats the single-line "前往" label
 * kept separately by the other temple screens.
 */
internal object TempleUpperScreenSlots {
    /**
     * Hoisted empty composable lambda.
     * No capture params: safe to use as a static singleton.
     */
    val emptyContent: @Composable () -> Unit =
        {}

    /**
     * Hoisted lambda for OutlinedButton content slot.
     * No capture params: safe to use as a static singleton.
     */
    val goButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = "前往", maxLines = 1)
        }
}
