package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BlacklistDialogDismissFunction(
    private val receiver: SettingsActions,
) : () -> Unit {
    /**
     * The cast always succeeds because the constructor accepts only a SettingsActions as the bound
     * receiver.
     */
    override fun invoke() {
        (receiver as SettingsActions).onBlacklistDialogDismiss()
    }
}
