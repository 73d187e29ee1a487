package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Descriptor names erased java/util/List; the Long element type is not part of the JVM signature.
 */
internal class FeedbackItemsSeenFunction(
    actions: SettingsActions,
) : (List<Long>) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onFeedbackItemsSeen",
            "onFeedbackItemsSeen(Ljava/util/List;)V",
            0,
        ) {
    override fun invoke(p1: List<Long>) {
        (receiver as SettingsActions).onFeedbackItemsSeen(p1)
    }
}
