/*
 * Turns a per-item content-type function into an index-based one by reading items[index] first.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

private class CupboardPickerContentType(
    private val contentType: (CupboardItem) -> Any?,
    private val items: List<CupboardItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
