/*
 * Function object that passes the chosen activity code unchanged to GoodDayActions.selectActivity.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDaySelectActivityAction(private val actions: GoodDayActions) : (String) -> Unit {
  override fun invoke(activityCode: String) {
    actions.selectActivity(activityCode)
  }
}
