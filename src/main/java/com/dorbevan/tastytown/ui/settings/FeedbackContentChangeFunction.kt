/*
 * Adapts SettingsActions to a (String) -> Unit function; each invoke passes its text to
 * onFeedbackContentChange unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class FeedbackContentChangeFunction(
    private val receiver: SettingsActions,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.onFeedbackContentChange(p1)
    }
}
