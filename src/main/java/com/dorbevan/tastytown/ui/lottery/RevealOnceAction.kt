/*
 * Exposes the actions' onRevealOnce as a no-argument function usable wherever a callback is
 * expected.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.ui.lottery.actions.ScratchCardActions

class RevealOnceAction(private val actions: ScratchCardActions) : () -> Unit {
    override fun invoke() {
        actions.onRevealOnce()
    }
}
