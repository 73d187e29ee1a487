/*
 * Forwards each invocation of this no-argument callback to openSettings on the card actions.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class OpenSettingsAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.openSettings()
  }
}
