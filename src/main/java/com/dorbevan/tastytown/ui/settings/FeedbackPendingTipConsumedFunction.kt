/*
 * Wraps a SettingsActions receiver as a no-argument function; each invoke calls
 * onFeedbackPendingTipConsumed once.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class FeedbackPendingTipConsumedFunction(
    private val receiver: SettingsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.onFeedbackPendingTipConsumed()
    }
}
