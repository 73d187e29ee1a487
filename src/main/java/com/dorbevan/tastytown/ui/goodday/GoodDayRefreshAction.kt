/*
 * Function object whose invocation simply calls refresh on the held GoodDayActions.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayRefreshAction(private val actions: GoodDayActions) : () -> Unit {
  override fun invoke() {
    actions.refresh()
  }
}
