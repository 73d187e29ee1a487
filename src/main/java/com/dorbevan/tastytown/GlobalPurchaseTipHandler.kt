/*
 * Function object that consumes the global purchase tip through the given actions.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GlobalPurchaseActions

private class GlobalPurchaseTipHandler(
    private val actions: GlobalPurchaseActions
) : () -> Unit {
    override fun invoke() = actions.consumeGlobalPurchaseTip()
}
