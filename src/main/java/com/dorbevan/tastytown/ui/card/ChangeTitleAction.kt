/*
 * Wraps changeTitle on the card actions as a no-argument callback that forwards each invocation.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class ChangeTitleAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.changeTitle()
  }
}
