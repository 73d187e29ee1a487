/*
 * Turns openResetCardPurchase on the card actions into a no-argument callback that delegates on
 * every invocation.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class OpenResetCardPurchaseAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.openResetCardPurchase()
  }
}
