/*
 * Holds one composable lambda for the broadcast history list's end hint, so every use shares the
 * same instance.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object BroadcastHistoryScreenSlots {
  internal val listEndHintItem: @Composable LazyItemScope.() -> Unit = {
         BroadcastListEndHint()
  }
}
