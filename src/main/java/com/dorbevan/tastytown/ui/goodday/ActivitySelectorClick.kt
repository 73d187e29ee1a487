/*
 * Click handler for one activity card: each call bumps the shared click counter first, then passes
 * the card's activity code to onSelect.
 */
package com.dorbevan.tastytown.ui.goodday

import androidx.compose.runtime.MutableIntState
import com.dorbevan.tastytown.ui.goodday.state.GoodDayActivityUiState

internal class ActivitySelectorClick(
  private val onSelect: (String) -> Unit,
  private val item: GoodDayActivityUiState,
  private val selectionClick: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    selectionClick.intValue += 1
    onSelect(item.activity.activityCode)
  }
}
