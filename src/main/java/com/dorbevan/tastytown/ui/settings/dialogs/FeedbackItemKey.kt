/*
 * Turns a per-entry key function into an index-based key lookup over the captured feedback list.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi

internal class FeedbackItemKey(
    private val key: (SettingsFeedbackItemUi) -> Any,
    private val items: List<SettingsFeedbackItemUi>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // An index outside the list throws.
        return key(items[index])
    }
}
