/*
 * Exposes SettingsActions as a (Long) -> Unit, and the Long given to invoke reaches
 * onFeedbackUserClick unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class FeedbackUserClickFunction(
    private val receiver: SettingsActions,
) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.onFeedbackUserClick(p1)
    }
}
