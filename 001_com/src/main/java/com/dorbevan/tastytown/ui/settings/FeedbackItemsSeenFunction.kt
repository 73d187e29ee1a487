package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class FeedbackItemsSeenFunction(
    private val receiver: SettingsActions,
) : (List<Long>) -> Unit {
    override fun invoke(p1: List<Long>) {
        (receiver as SettingsActions).onFeedbackItemsSeen(p1)
    }
}
