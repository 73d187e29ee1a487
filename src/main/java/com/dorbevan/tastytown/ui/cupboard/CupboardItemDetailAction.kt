/*
 * Two function objects that request detail for one captured cupboard item by passing its id and
 * itemType, one through CupboardActions and one through CupboardPickActions.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

/**
 * The item is fixed at construction, so each row needs its own instance.
 */
internal class CupboardItemDetailAction(
    private val actions: CupboardActions,
    private val item: CupboardItem
) : () -> Unit {
    override fun invoke() {
        this.actions.getCupboardItemDetail(this.item.id, this.item.itemType)
    }
}

class CupboardPickItemDetailAction(
    private val actions: CupboardPickActions,
    private val item: CupboardItem,
) : () -> Unit {
    override fun invoke() {
        actions.getCupboardItemDetail(item.id, item.itemType)
    }
}
