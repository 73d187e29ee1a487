/*
 * Exposes openCookSpecialtyTab on the card actions as a no-argument callback; each invocation
 * delegates straight to it.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class OpenCookSpecialtyTabAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.openCookSpecialtyTab()
  }
}
