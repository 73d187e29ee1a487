/*
 * Forwards the item id it receives to selectFriendSwapOwnItem on CupboardPickActions, as a
 * function value usable for callbacks.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

class SelectFriendSwapOwnItemAction(private val actions: CupboardPickActions) : (String) -> Unit {
    override fun invoke(itemId: String) {
        actions.selectFriendSwapOwnItem(itemId)
    }
}
