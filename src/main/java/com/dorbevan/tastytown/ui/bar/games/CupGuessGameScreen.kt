/*
 * Stores two spacer lambdas as values so callers can pass them directly as content.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver lets this serve as a lazy list item, adding a fixed 2 dp gap.
 */
internal val cupGuessItemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(2.dp))
}

/**
 * fillMaxSize fills the row's full constraints rather than adding a fixed gap.
 */
internal val cupGuessButtonSpacer: @Composable RowScope.() -> Unit = {
    Spacer(Modifier.fillMaxSize())
}
