/*
 * Flow collector that passes each emitted list of visible feedback items straight to the
 * items-seen callback.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi

internal class FeedbackItemsSeenCollector(
    private val onItemsSeen: (List<SettingsFeedbackItemUi>) -> Unit
) : kotlinx.coroutines.flow.FlowCollector<List<SettingsFeedbackItemUi>> {

    override suspend fun emit(visibleItems: List<SettingsFeedbackItemUi>) {
        // Every emission is passed on, including empty or repeated lists.
        onItemsSeen(visibleItems)
    }
}
