/*
 * Wraps SpecialtySeekReplyActions as a no-argument function, and every invocation calls retry on
 * it.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions

internal class RetryReplyAction(
    private val receiver: SpecialtySeekReplyActions,
) : () -> Unit {
    override fun invoke() = receiver.retry()
}
