/*
 * Immutable state for the settings feedback dialog: its mode, the draft text and its error,
 * loading and submitting flags, messages and paging counters.
 */
package com.dorbevan.tastytown.ui.settings.state

/**
 * By default the dialog opens in List mode on page 1, with 20 items per page and nothing loaded.
 */
data class SettingsFeedbackDialogUiState(
    val mode: SettingsFeedbackDialogMode = SettingsFeedbackDialogMode.List,
    val draftContent: String = "",
    val draftContentError: String? = null,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val pendingTipMessage: String? = null,
    val errorMessage: String? = null,
    val page: Int = 1,
    val pageSize: Int = 20,
    val totalCount: Int = 0,
    val hasMore: Boolean = false,
    val seenProgressVersions: Map<Long, Int> = emptyMap()
)
