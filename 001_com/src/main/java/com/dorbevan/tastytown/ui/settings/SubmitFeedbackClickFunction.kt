package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class SubmitFeedbackClickFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onSubmitFeedbackClick",
            "onSubmitFeedbackClick()V",
            0,
        ) {
    /**
     * Every invoke calls onSubmitFeedbackClick again; repeated calls are not deduplicated or
     * debounced here.
     */
    override fun invoke() {
        (receiver as SettingsActions).onSubmitFeedbackClick()
    }
}
