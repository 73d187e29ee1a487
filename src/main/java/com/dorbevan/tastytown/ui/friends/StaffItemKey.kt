/*
 * Adapts a key function taking (index, row) into a lookup by index alone, fetching the row from
 * items before calling it.
 */
package com.dorbevan.tastytown.ui.friends

import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi

internal class StaffItemKey(
  private val key: (Int, StaffRowUi) -> Any,
  private val items: List<StaffRowUi>,
) : Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key.invoke(index, items[index])
}
