package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions

internal class SyncCountdownAction(
    private val actions: BarDartsActions,
) : () -> Unit {
    /**
     * Wraps actions as a no-argument callback; each invoke calls syncCountdown once.
     */
    override fun invoke() {
        actions.syncCountdown()
    }
}
