/*
 * Supplies a content type for each lazy-list index; every index maps to null after its item is
 * read.
 */
package com.dorbevan.tastytown.ui.friends

import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi

internal class StaffItemContentType(
  private val items: List<StaffRowUi>,
) : Function1<Int, Any?> {
  override operator fun invoke(it: Int): Any? {
    items[it]
    return null
  }
}
