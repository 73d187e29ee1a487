package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class UnblacklistClickFunction(
    actions: SettingsActions,
) : (Long) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onUnblacklistClick",
            "onUnblacklistClick(J)V",
            0,
        ) {
    /**
     * The id is passed through unchanged; no range or zero check happens here before the call.
     */
    override fun invoke(p1: Long) {
        (receiver as SettingsActions).onUnblacklistClick(p1)
    }
}
