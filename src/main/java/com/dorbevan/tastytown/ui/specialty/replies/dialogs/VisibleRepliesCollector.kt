/*
 * Forwards each list of Long values collected from a flow straight to onVisibleReplies on the held
 * actions, one call per emission.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleRepliesCollector(
    private val actions: SpecialtySeekReplyActions,
) : FlowCollector<List<Long>> {
    override suspend fun emit(value: List<Long>) {
        actions.onVisibleReplies(value)
    }
}
