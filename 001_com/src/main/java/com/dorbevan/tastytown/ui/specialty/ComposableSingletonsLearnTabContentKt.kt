package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty row contents.
object ComposableSingletonsLearnTabContentKt {
    /**
     * Each is a single instance; the two bodies are identical but remain distinct objects.
     */
    internal val lambda1: @Composable RowScope.() -> Unit = {}

    internal val lambda2: @Composable RowScope.() -> Unit = {}
}
