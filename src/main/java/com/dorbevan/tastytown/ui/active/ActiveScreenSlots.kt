package com.dorbevan.tastytown.ui.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each lambda is created once when this object initializes, so every reference shares one instance
 * across recompositions instead of allocating a new lambda.
 */
internal object ActiveScreenSlots {
    // Header item of the rewards list.
    internal val rewardsHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(2.dp))
        RewardsHeader(Modifier.fillMaxWidth())
    }

    // Label of the reload button.
    internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u65b0\u52a0\u8f7d")
    }
}
