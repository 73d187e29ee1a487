/*
 * Wraps resetAttributes on the card actions as a no-argument callback that forwards every call.
 */
package com.dorbevan.tastytown.ui.card

import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions

internal class ResetAttributesAction(private val actions: RestaurantCardActions) : () -> Unit {
  override fun invoke() {
    actions.resetAttributes()
  }
}
