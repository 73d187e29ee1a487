/*
 * Wraps a one-string callback that passes its option, unchanged, to GemShopActions.exchangeOption
 * on each call.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class ExchangeOptionAction(private val actions: GemShopActions) : (String) -> Unit {
    override fun invoke(option: String) {
        actions.exchangeOption(option)
    }
}
