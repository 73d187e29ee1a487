/*
 * Supplies a content-type function that ignores its item and always returns null.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

/**
 * [GemExchangeDialog] 列表项的默认 contentType（始终为 null）。
 */
internal object GemExchangeDialogItemsDefault1 : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
