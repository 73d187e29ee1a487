package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class FeedbackContentChangeFunction(
    actions: SettingsActions,
) : (String) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onFeedbackContentChange",
            "onFeedbackContentChange(Ljava/lang/String;)V",
            0,
        ) {
    /**
     * Content text is forwarded unchanged, including empty strings; no length limit is applied
     * here.
     */
    override fun invoke(p1: String) {
        (receiver as SettingsActions).onFeedbackContentChange(p1)
    }
}
