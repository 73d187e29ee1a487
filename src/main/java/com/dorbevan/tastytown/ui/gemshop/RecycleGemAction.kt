/*
 * Wraps a one-string callback that passes its gem, unchanged, to GemShopActions.recycleGem on each
 * call.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class RecycleGemAction(private val actions: GemShopActions) : (String) -> Unit {
    override fun invoke(gem: String) {
        actions.recycleGem(gem)
    }
}
