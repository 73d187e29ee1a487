/*
 * Holds an immutable snapshot of the seek-reply UI, which is changed only by copying with new
 * values. The defaults describe an empty state: zero unread count, no groups, nothing expanded,
 * not loading, null errors and hasMore false.
 */
package com.dorbevan.tastytown.ui.specialty.replies.state

import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyGroupUi

data class SpecialtySeekReplyUiState(
    val openOnSeekEnter: Boolean = false,
    val unreadRecipeCount: Int = 0,
    val entryText: String = "\u6c42\u5b66\u56de\u5e94",
    val hasReplies: Boolean = false,
    val groups: List<SpecialtySeekReplyGroupUi> = emptyList(),
    val expandedRecipeCodes: Set<String> = emptySet(),
    val loading: Boolean = false,
    val error: String? = null,
    val readError: String? = null,
    val hasMore: Boolean = false,
    val nextBeforeId: Long = 0L,
)
