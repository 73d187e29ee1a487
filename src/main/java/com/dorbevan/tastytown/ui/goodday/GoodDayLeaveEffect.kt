/*
 * Disposal callback for a Compose DisposableEffect: disposing it calls onLeave on the held
 * actions.
 */
package com.dorbevan.tastytown.ui.goodday

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayLeaveEffect(private val actions: GoodDayActions) : DisposableEffectResult {
  override fun dispose() {
    actions.onLeave()
  }
}
