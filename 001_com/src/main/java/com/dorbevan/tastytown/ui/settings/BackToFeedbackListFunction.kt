package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class BackToFeedbackListFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onBackToFeedbackList",
            "onBackToFeedbackList()V",
            0,
        ) {
    /**
     * The cast is sound because only a SettingsActions can be supplied as the bound receiver.
     */
    override fun invoke() {
        (receiver as SettingsActions).onBackToFeedbackList()
    }
}
