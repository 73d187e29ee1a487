package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Flags value 0 and descriptor "()V" describe a plain no-argument member function returning
 * nothing.
 */
internal class UnblacklistConfirmFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onUnblacklistConfirm",
            "onUnblacklistConfirm()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onUnblacklistConfirm()
    }
}
