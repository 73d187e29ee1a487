package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.Composable

object KitchenwareListScreenSlots {
  /**
   * Empty slot content; one shared instance that draws nothing.
   */
  internal val emptyContent: @Composable() () -> Unit = { ->  }
}
