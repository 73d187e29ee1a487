package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class OpenFeedbackComposeFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onOpenFeedbackCompose",
            "onOpenFeedbackCompose()V",
            0,
        ) {
    /**
     * Forwards to onOpenFeedbackCompose on the bound actions; this class itself never changes any
     * state.
     */
    override fun invoke() {
        (receiver as SettingsActions).onOpenFeedbackCompose()
    }
}
