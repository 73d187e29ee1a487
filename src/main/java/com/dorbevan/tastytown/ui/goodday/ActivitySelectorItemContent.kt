/*
 * Draws one lazy-list row. It casts the item at index to GoodDayActivityUiState, so an item of any
 * other type throws ClassCastException, and it remembers a click handler for that item.
 */
package com.dorbevan.tastytown.ui.goodday

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.goodday.state.GoodDayActivityUiState

internal class ActivitySelectorItemContent(
  private val items: List<Any?>,
  private val selectedActivityCode: String?,
  private val onSelect: (String) -> Unit,
  private val selectionClick: MutableIntState,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index] as GoodDayActivityUiState
    // Reuse the click handler across recompositions while onSelect and item stay the same.
    val onClick = remember(onSelect, item) { ActivitySelectorClick(onSelect, item, selectionClick) }
    // A card is marked selected only when its activity code equals selectedActivityCode, so a null
    // selection marks no card.
    ActivityCard(
      item = item,
      selected = selectedActivityCode == item.activity.activityCode,
      onClick = onClick,
    )
  }
}
