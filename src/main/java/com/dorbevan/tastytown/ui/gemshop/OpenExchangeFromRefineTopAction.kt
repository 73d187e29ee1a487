/*
 * Wraps one callback that first closes the refine dialog and only then opens the exchange dialog,
 * in that order.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class OpenExchangeFromRefineTopAction(private val actions: GemShopActions) : () -> Unit {
    override fun invoke() {
        actions.closeRefineDialog()
        actions.openExchangeDialog()
    }
}
