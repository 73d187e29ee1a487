/*
 * Wraps a no-argument callback that forwards each call to GemShopActions.onNavigateUp, keeping no
 * state.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class NavigateUpAction(private val actions: GemShopActions) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
