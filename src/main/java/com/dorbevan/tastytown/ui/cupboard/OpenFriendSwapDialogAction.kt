/*
 * Function object that opens the friend swap dialog for one captured cupboard item, passing only
 * its id to CupboardPickActions.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

class OpenFriendSwapDialogAction(
    private val actions: CupboardPickActions,
    private val item: CupboardItem,
) : () -> Unit {
    override fun invoke() {
        actions.openFriendSwapDialog(item.id)
    }
}
