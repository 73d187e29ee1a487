package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions

/**
 * Wraps the countdown sync as a callback that takes no arguments.
 */
private class SyncCountdownAction(
    private val receiver: BarRpsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.syncCountdown()
    }
}
