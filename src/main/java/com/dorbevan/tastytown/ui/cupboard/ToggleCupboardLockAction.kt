/*
 * Passes the id of the item captured at construction to actions.toggleCupboardLock; the id is read
 * again on each invocation.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

internal class ToggleCupboardLockAction(
    private val actions: CupboardActions,
    private val item: CupboardItem
) : () -> Unit {
    override fun invoke() {
        this.actions.toggleCupboardLock(this.item.id)
    }
}
