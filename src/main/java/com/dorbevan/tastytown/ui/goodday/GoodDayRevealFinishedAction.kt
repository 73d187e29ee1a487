/*
 * Function object that forwards a key and Long value unchanged to GoodDayActions.revealFinished.
 */
package com.dorbevan.tastytown.ui.goodday

import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions

internal class GoodDayRevealFinishedAction(private val actions: GoodDayActions) : (String, Long) -> Unit {
  override fun invoke(key: String, value: Long) {
    actions.revealFinished(key, value)
  }
}
