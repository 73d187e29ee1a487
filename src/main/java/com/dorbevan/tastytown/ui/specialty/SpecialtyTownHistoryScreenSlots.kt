/*
 * Wraps LoadingCard and EmptyCard as LazyItemScope lambdas, created once, so they pass straight to
 * a LazyColumn item's content.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SpecialtyTownHistoryScreenSlots {
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = { LoadingCard() }

    internal val emptyItem: @Composable LazyItemScope.() -> Unit = { EmptyCard() }
}
