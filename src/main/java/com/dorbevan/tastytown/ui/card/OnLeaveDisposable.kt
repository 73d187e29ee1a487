/*
 * Calls onLeave on the card actions when Compose disposes this result, which happens when the
 * owning DisposableEffect leaves composition or its keys change.
 */
package com.dorbevan.tastytown.ui.card

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

class OnLeaveDisposable(private val actions: RestaurantCardActions) : DisposableEffectResult {
  override fun dispose() {
    actions.onLeave()
  }
}
