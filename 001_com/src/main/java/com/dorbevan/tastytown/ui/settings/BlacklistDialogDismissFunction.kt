package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BlacklistDialogDismissFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onBlacklistDialogDismiss",
            "onBlacklistDialogDismiss()V",
            0,
        ) {
    /**
     * The cast always succeeds because the constructor accepts only a SettingsActions as the bound
     * receiver.
     */
    override fun invoke() {
        (receiver as SettingsActions).onBlacklistDialogDismiss()
    }
}
