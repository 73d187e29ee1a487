package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class OldPasswordChangeFunction(
    actions: SettingsActions,
) : (String) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onOldPasswordChange",
            "onOldPasswordChange(Ljava/lang/String;)V",
            0,
        ) {
    /**
     * The String is forwarded as given, including empty input; no trimming or checking happens
     * here.
     */
    override fun invoke(p1: String) {
        (receiver as SettingsActions).onOldPasswordChange(p1)
    }
}
