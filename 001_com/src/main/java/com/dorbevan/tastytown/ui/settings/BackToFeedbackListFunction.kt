package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BackToFeedbackListFunction(
    private val receiver: SettingsActions,
) : () -> Unit {
    /**
     * The cast is sound because only a SettingsActions can be supplied as the bound receiver.
     */
    override fun invoke() {
        (receiver as SettingsActions).onBackToFeedbackList()
    }
}
