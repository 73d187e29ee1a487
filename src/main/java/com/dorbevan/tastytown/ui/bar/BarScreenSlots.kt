package com.dorbevan.tastytown.ui.bar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each lambda is held once in this object, so every use gets the same instance instead of a new
 * lambda on each recomposition.
 */
internal object BarScreenSlots {
    // Content of the retry button
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u91CD\u8BD5"
        )
    }

    // Spacer placed between list items
    internal val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(6.dp))
    }
}
