/*
 * Function object that forwards a pay tab and a quantity unchanged to the action that sets the
 * global purchase quantity.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GlobalPurchaseActions
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab

private class GlobalPurchaseQtyHandler(
    private val actions: GlobalPurchaseActions
) : (ShopPayTab, Int) -> Unit {
    override fun invoke(tab: ShopPayTab, qty: Int) = actions.setGlobalPurchaseQty(tab, qty)
}
