package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Descriptor "(J)V" means the id travels as a primitive long, so a null id cannot arrive.
 */
internal class FeedbackUserClickFunction(
    actions: SettingsActions,
) : (Long) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onFeedbackUserClick",
            "onFeedbackUserClick(J)V",
            0,
        ) {
    override fun invoke(p1: Long) {
        (receiver as SettingsActions).onFeedbackUserClick(p1)
    }
}
