package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Arity 0 matches the no-argument invoke; equality compares receiver, name and signature, not
 * instance identity.
 */
internal class ConfirmChangeEmailClickFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onConfirmChangeEmailClick",
            "onConfirmChangeEmailClick()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onConfirmChangeEmailClick()
    }
}
