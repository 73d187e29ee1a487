/*
 * Adapts renameRestaurant on the card actions into a no-argument callback that delegates each
 * invocation.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class RenameRestaurantAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.renameRestaurant()
  }
}
