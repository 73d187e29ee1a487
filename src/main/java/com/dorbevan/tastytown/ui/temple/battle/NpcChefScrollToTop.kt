/*
 * Animates the list back to its first item and suspends until the scroll finishes.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.lazy.LazyListState

private suspend fun npcChefScrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
