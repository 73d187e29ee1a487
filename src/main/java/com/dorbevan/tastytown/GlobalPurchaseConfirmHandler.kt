/*
 * Function object taking a pay tab and a gold total, and passing both unchanged to the global
 * purchase confirmation action.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GlobalPurchaseActions
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab

private class GlobalPurchaseConfirmHandler(
    private val actions: GlobalPurchaseActions
) : (ShopPayTab, Long) -> Unit {
    override fun invoke(tab: ShopPayTab, totalCostGold: Long) =
        actions.confirmGlobalPurchase(tab, totalCostGold)
}
