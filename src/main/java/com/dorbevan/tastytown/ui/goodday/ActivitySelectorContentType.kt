/*
 * Turns a lazy-list index into its item and returns contentType for that item.
 */
package com.dorbevan.tastytown.ui.goodday

internal class ActivitySelectorContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Any?) -> Any? {
  override fun invoke(index: Any?): Any? = contentType(items[(index as Number).toInt()])
}
