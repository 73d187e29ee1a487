/*
 * Wraps a no-argument callback that forwards each call to GemShopActions.closeRecycleDialog,
 * keeping no state.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class CloseRecycleDialogAction(private val actions: GemShopActions) : () -> Unit {
    override fun invoke() {
        actions.closeRecycleDialog()
    }
}
