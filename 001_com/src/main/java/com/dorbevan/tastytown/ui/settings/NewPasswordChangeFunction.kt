package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Descriptor matches a single String parameter returning nothing; arity 1 matches invoke's single
 * argument.
 */
internal class NewPasswordChangeFunction(
    actions: SettingsActions,
) : (String) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onNewPasswordChange",
            "onNewPasswordChange(Ljava/lang/String;)V",
            0,
        ) {
    override fun invoke(p1: String) {
        (receiver as SettingsActions).onNewPasswordChange(p1)
    }
}
