/*
 * Adapts refillStamina on the card actions into a no-argument callback that delegates every call.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class RefillStaminaAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.refillStamina()
  }
}
