package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Forwards to onUnblacklistConfirmDismiss on the bound actions; renaming that method requires
 * updating the name string here.
 */
internal class UnblacklistConfirmDismissFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onUnblacklistConfirmDismiss",
            "onUnblacklistConfirmDismiss()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onUnblacklistConfirmDismiss()
    }
}
