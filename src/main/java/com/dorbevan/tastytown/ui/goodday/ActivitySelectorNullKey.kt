/*
 * Key function that returns null for any item it is given.
 */
package com.dorbevan.tastytown.ui.goodday

internal object ActivitySelectorNullKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
