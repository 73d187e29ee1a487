/*
 * Function object that closes the global purchase dialog through the given actions.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GlobalPurchaseActions

private class GlobalPurchaseCloseHandler(
    private val actions: GlobalPurchaseActions
) : () -> Unit {
    override fun invoke() = actions.closeGlobalPurchaseDialog()
}
