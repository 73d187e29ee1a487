/*
 * Combines a network-layer summary response with UI-layer reply groups and two paging values, so
 * the repository returns one page as a single value.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.model.SpecialtySeekReplySummaryResponse
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyGroupUi

/**
 * As a data class, its equals, hashCode and copy cover all four constructor properties.
 */
data class SpecialtySeekReplyPage(
    val summary: SpecialtySeekReplySummaryResponse,
    val groups: List<SpecialtySeekReplyGroupUi>,
    val nextBeforeId: Long,
    val hasMore: Boolean,
)
