/*
 * Two callable objects forward each call to syncCountdown: the internal one calls it on
 * BarDartsActions, and a file-private one calls it on BarRpsActions.
 */
package com.dorbevan.tastytown.ui.bar.games

import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions
import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions

internal class SyncCountdownAction(
    private val actions: BarDartsActions,
) : () -> Unit {
    override fun invoke() {
        actions.syncCountdown()
    }
}

/**
 * This class is private to this file, unlike the darts version above.
 */
private class RpsSyncCountdownAction(
    private val receiver: BarRpsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.syncCountdown()
    }
}
