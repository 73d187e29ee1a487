/*
 * Turns a lazy-list index into a key by applying key to that item.
 */
package com.dorbevan.tastytown.ui.goodday

internal class ActivitySelectorKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Any?) -> Any? {
  override fun invoke(index: Any?): Any = key(items[(index as Number).toInt()])
}
