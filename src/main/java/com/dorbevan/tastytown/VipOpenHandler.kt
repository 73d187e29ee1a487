/*
 * Function object that passes the chosen item string to the VIP open confirmation action.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.VipDialogActions

private class VipOpenHandler(
    private val actions: VipDialogActions
) : (String) -> Unit {
    override fun invoke(item: String) = actions.confirmVipOpen(item)
}
