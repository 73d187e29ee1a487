/*
 * Function object that forwards each key and Long value unchanged to
 * GoodDayActions.clickFeedbackStarted.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayClickFeedbackStartedAction(private val actions: GoodDayActions) : (String, Long) -> Unit {
  override fun invoke(key: String, value: Long) {
    actions.clickFeedbackStarted(key, value)
  }
}
