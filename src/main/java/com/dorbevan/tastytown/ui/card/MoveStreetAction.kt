/*
 * Adapts moveStreet on the card actions into a no-argument callback that delegates every call
 * unchanged.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class MoveStreetAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.moveStreet()
  }
}
