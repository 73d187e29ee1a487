/*
 * Display row for one task, with progress as currentValue against targetValue. Both the jump
 * target and the unavailable reason are optional.
 */
package com.dorbevan.tastytown.ui.active.state

import com.dorbevan.tastytown.navigation.dynamic.PageJumpTarget

data class ActiveTaskRowUi(
    val taskCode: String,
    val title: String,
    val iconUrl: String,
    val currentValue: Int,
    val targetValue: Int,
    val pointValue: Int,
    val status: ActiveTaskStatus,
    val jumpTarget: PageJumpTarget?,
    val unavailableReason: String?
) {
    /**
     * Recomputed from status on every read, so it always agrees with status; only Completed counts
     * as done.
     */
    val done: Boolean get() = status == ActiveTaskStatus.Completed
}
