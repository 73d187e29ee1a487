/*
 * Function object that closes the VIP dialog through the given actions.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.VipDialogActions

private class VipDialogCloseHandler(
    private val actions: VipDialogActions
) : () -> Unit {
    override fun invoke() = actions.closeVipDialog()
}
