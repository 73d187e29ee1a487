/*
 * A no-argument function object that calls openMysteryCouponDialog on its captured receiver each
 * time it is invoked.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions

private class OpenMysteryCouponDialogRef(
    private val receiver: BarCupGuessActions,
) : (() -> Unit) {
    override fun invoke() {
        receiver.openMysteryCouponDialog()
    }
}
