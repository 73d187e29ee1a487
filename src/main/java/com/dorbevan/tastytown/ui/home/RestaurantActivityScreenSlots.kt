/*
 * Holds shared composable lambdas for the restaurant activity list: a loading card item and a
 * reload button label.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object RestaurantActivityScreenSlots {
  /**
   * Used as a lazy list item while activities are loading.
   */
  internal val loadingCardItem: @Composable LazyItemScope.() -> Unit = {
         LoadingCard()
  }

  /**
   * Label text only; the button's action is set by the caller.
   */
  internal val reloadButtonLabel: @Composable RowScope.() -> Unit = {
         Text(
                text = "重新加载"
            )
  }
}
