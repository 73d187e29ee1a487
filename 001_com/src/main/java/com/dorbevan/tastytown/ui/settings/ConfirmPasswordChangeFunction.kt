package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ConfirmPasswordChangeFunction(
    actions: SettingsActions,
) : (String) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onConfirmPasswordChange",
            "onConfirmPasswordChange(Ljava/lang/String;)V",
            0,
        ) {
    /**
     * Text passed in goes straight to onConfirmPasswordChange; nothing here stores it or compares
     * it with other fields.
     */
    override fun invoke(p1: String) {
        (receiver as SettingsActions).onConfirmPasswordChange(p1)
    }
}
