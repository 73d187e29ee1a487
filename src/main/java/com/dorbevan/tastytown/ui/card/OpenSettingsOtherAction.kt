/*
 * Forwards each invocation to openSettings on the card actions, so it behaves the same as
 * OpenSettingsAction.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class OpenSettingsOtherAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.openSettings()
  }
}
