/*
 * Function object whose invocation simply calls claim on the held GoodDayActions.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayClaimAction(private val actions: GoodDayActions) : () -> Unit {
  override fun invoke() {
    actions.claim()
  }
}
