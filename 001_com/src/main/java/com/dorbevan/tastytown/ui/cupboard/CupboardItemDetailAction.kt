package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

/**
 * Bound to one item at construction, so every call requests detail for that id and type.
 */
class CupboardItemDetailAction(
    private val actions: CupboardPickActions,
    private val item: CupboardItem,
) : () -> Unit {
    override fun invoke() {
        actions.getCupboardItemDetail(item.id, item.itemType)
    }
}
