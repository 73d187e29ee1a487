/*
 * Wraps a no-argument callback that forwards each call to GemShopActions.refineFirstPage, keeping
 * no state.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class RefineFirstPageAction(private val actions: GemShopActions) : () -> Unit {
    override fun invoke() {
        actions.refineFirstPage()
    }
}
