/*
 * Holds a single composable lambda that draws the toolbar weather icon, so the home toolbar reuses
 * one instance instead of building a new lambda.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorbevan.tastytown.ui.home.shared.ToolbarWeatherIcon

/**
 * Compose 内部生成的 composable lambda 单例。
 */
internal object HomeScreenSlots {
  /**
   * The icon fills the box it is placed in and is centred, so the caller's slot size sets its
   * size.
   */
  internal val toolbarWeatherIcon: @Composable () -> Unit = {
         Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                ToolbarWeatherIcon(
                    modifier = Modifier.fillMaxSize()
                )
            }
  }
}
