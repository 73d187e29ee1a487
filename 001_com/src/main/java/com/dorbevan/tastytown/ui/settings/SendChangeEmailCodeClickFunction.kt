package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Bound reference to actions; the name and descriptor "onSendChangeEmailCodeClick()V" must match
 * the real method exactly.
 */
internal class SendChangeEmailCodeClickFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onSendChangeEmailCodeClick",
            "onSendChangeEmailCodeClick()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onSendChangeEmailCodeClick()
    }
}
