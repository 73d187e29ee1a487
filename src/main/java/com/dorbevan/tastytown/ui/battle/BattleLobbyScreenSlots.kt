package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas, each built once and reused on every recomposition.
 */
object BattleLobbyScreenSlots {
  /**
   * Empty content that draws nothing.
   */
  internal val emptyContent: @Composable() () -> Unit = { ->  }

  internal val reloadButtonLabel: @Composable() RowScope.() -> Unit = {
    Text(
      text = "\u91cd\u65b0\u52a0\u8f7d"
    )
  }

  /**
   * Inserts a fixed 6.dp vertical gap as its own list item.
   */
  internal val itemGapSpacer: @Composable() LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(6.dp))
  }

  internal val retryButtonLabel: @Composable() RowScope.() -> Unit = {
    Text(
      text = "\u91cd\u8bd5"
    )
  }
}
