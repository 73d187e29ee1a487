package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * This reference reports the name and descriptor given here; keep them in sync with
 * onResetPasswordDialogDismiss.
 */
internal class ResetPasswordDialogDismissFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onResetPasswordDialogDismiss",
            "onResetPasswordDialogDismiss()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onResetPasswordDialogDismiss()
    }
}
