/*
 * Function object that forwards a key and Long value unchanged to GoodDayActions.amountSettled.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayAmountSettledAction(private val actions: GoodDayActions) : (String, Long) -> Unit {
  override fun invoke(key: String, value: Long) {
    actions.amountSettled(key, value)
  }
}
