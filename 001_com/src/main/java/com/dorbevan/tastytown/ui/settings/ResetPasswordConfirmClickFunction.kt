package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Same receiver, name and signature give equal references, so rebuilding this with unchanged
 * actions compares equal.
 */
internal class ResetPasswordConfirmClickFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onResetPasswordConfirmClick",
            "onResetPasswordConfirmClick()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onResetPasswordConfirmClick()
    }
}
