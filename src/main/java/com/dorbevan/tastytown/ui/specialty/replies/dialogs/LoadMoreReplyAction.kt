/*
 * Adapts SpecialtySeekReplyActions to a plain no-argument function, forwarding each call to
 * loadMore.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions

internal class LoadMoreReplyAction(
    private val receiver: SpecialtySeekReplyActions,
) : () -> Unit {
    override fun invoke() = receiver.loadMore()
}
