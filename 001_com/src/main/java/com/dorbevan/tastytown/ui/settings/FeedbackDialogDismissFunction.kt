package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Arity 0 and descriptor "()V" both describe the parameterless onFeedbackDialogDismiss; change
 * them together.
 */
internal class FeedbackDialogDismissFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onFeedbackDialogDismiss",
            "onFeedbackDialogDismiss()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onFeedbackDialogDismiss()
    }
}
