/*
 * Bundles the home state, the layout-saving flag, activity state and the entry counts, text and
 * flags into one value that equals another only when every field matches.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState

/**
 * No field has a default, so callers must pass all eight values.
 */
data class CleanHomeContentArgs(
    val home: HomeMainUiState,
    val layoutSaving: Boolean,
    val activity: ActiveUiState,
    val seekReplyCount: Int,
    val seekReplyEntryText: String,
    val friendNotificationCount: Int,
    val friendNotificationType: FriendNotificationEntryType,
    val feedbackHasNewProgress: Boolean,
)
