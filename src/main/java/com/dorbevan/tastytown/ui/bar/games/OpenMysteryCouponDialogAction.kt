/*
 * Turns openMysteryCouponDialog on the given actions receiver into a callback that takes no
 * arguments.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions

private class OpenMysteryCouponDialogAction(
    private val receiver: BarRpsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.openMysteryCouponDialog()
    }
}
