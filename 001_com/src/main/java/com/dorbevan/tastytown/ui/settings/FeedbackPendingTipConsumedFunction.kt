package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Holding this reference keeps the bound actions alive; each invoke calls
 * onFeedbackPendingTipConsumed again.
 */
internal class FeedbackPendingTipConsumedFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onFeedbackPendingTipConsumed",
            "onFeedbackPendingTipConsumed()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onFeedbackPendingTipConsumed()
    }
}
