/*
 * Draws one staff row of a lazy list by index and hands it to StaffRowLine, with open and fire
 * callbacks that call FriendActions.
 */
package com.dorbevan.tastytown.ui.friends

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi

internal class StaffItemContent(
  private val items: List<StaffRowUi>,
  private val tutorialHireSelf: Boolean,
  private val actions: FriendActions,
) {
  @Composable
  fun LazyItemScope.Content(index: Int) {
    val item = items[index]
    // While tutorialHireSelf is true, both taps do nothing; the shown position is index + 1, so
    // index 0 displays as 1.
    StaffRowLine(
      index + 1,
      item,
      { if (!tutorialHireSelf) actions.openStaffRow(item) },
      { if (!tutorialHireSelf) actions.fireStaff(item.staffRestId) },
    )
  }
}
