/*
 * Adapts SettingsActions to a callback taking a list of SettingsFeedbackItemUi. It passes that
 * same list, empty or not, to onFeedbackItemsSeen without filtering it.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi

internal class FeedbackItemsSeenFunction(
    private val receiver: SettingsActions,
) : (List<SettingsFeedbackItemUi>) -> Unit {
    override fun invoke(p1: List<SettingsFeedbackItemUi>) {
        receiver.onFeedbackItemsSeen(p1)
    }
}
