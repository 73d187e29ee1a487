/*
 * Turns a per-item key function into an index-based lookup by reading items[index] first.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

private class CupboardPickerItemKey(
    private val key: (CupboardItem) -> Any?,
    private val items: List<CupboardItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
