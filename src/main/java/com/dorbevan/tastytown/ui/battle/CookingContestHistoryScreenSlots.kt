package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object CookingContestHistoryScreenSlots {
  /**
   * Fixed-text status card filling one list item.
   */
  internal val loadingHistoryCard: @Composable() LazyItemScope.() -> Unit = {
    HistoryStatusCard(text = "\u6b63\u5728\u52a0\u8f7d\u5f80\u5c4a\u8d5b\u51b5")
  }

  /**
   * Same card with different fixed text.
   */
  internal val emptyHistoryCard: @Composable() LazyItemScope.() -> Unit = {
    HistoryStatusCard(text = "\u6682\u65e0\u5f80\u5c4a\u8d5b\u51b5")
  }
}
