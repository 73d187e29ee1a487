/*
 * Adapts closeFriendSwapDialog on CupboardPickActions into a no-argument function value for
 * callbacks.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

class CloseFriendSwapDialogAction(private val actions: CupboardPickActions) : () -> Unit {
    override fun invoke() {
        actions.closeFriendSwapDialog()
    }
}
