/*
 * A callback that calls open on the given SpecialtySeekReplyActions each time it is invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions

class OpenSeekRepliesAction(private val actions: SpecialtySeekReplyActions) : () -> Unit {
    override fun invoke() = actions.open()
}
