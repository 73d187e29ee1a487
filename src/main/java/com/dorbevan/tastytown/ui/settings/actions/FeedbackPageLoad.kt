/*
 * Loads one page of feedback history through the user repository and writes the outcome into the
 * feedback dialog state held by the view model. Success replaces the dialog's paging fields and
 * the history list, while failure clears loading and sets both an error and a pending tip. Before
 * either branch writes, it checks for cancellation and compares the session generation. The unread
 * count is taken from the response only when the passed summary revision still matches.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal object FeedbackPageLoad {

    suspend fun load(
        actions: SettingsActions,
        targetPage: Int,
        targetPageSize: Int,
        generation: Long,
        revision: Long,
    ) {
        // The stored page and pageSize come from the response, not from the requested targetPage
        // and targetPageSize.
        when (val result = actions.userRepo.getFeedback(targetPage, targetPageSize)) {
            is ApiResult.Ok -> {
                // ensureActive throws if this coroutine was cancelled while the request was in
                // flight, so a cancelled load never writes state.
                currentCoroutineContext().ensureActive()
                // Results from an older feedback session are dropped.
                if (generation != actions.feedbackSessionGeneration) return
                // toFeedbackItemUi is an extension declared on SettingsActions, so it needs
                // actions as the receiver here.
                val items =
                    result.data.items.map { with(actions) { it.toFeedbackItemUi() } }
                // If the dialog has been closed (feedbackDialog is null), the state is returned
                // unchanged, so a late response does not bring the dialog back.
                actions.vm.updateSettings(
                    transform = { state ->
                        val dialog =
                            state.feedbackDialog
                                ?: return@updateSettings state
                        state.copy(
                            feedbackDialog =
                                dialog.copy(
                                    isLoading = false,
                                    errorMessage = null,
                                    page =
                                        result.data.page,
                                    pageSize =
                                        result.data.pageSize,
                                    totalCount =
                                        result.data.totalCount,
                                    hasMore =
                                        result.data.hasMore,
                                ),
                            feedbackUnreadCount =
                                if (
                                    revision ==
                                        actions.feedbackSummaryRevision
                                ) {
                                    // For example, a load started at revision 3 whose summary
                                    // revision has since moved to 4 keeps the count already in
                                    // state.
                                    result.data.unreadCount
                                } else {
                                    state.feedbackUnreadCount
                                },
                            feedbackHistory = items,
                        )
                    },
                )
            }
            is ApiResult.Err -> {
                currentCoroutineContext().ensureActive()
                // Results from an older feedback session are dropped.
                if (generation != actions.feedbackSessionGeneration) return
                // The toast text wins over message, and the same text fills both errorMessage and
                // pendingTipMessage.
                val message =
                    result.toast ?: result.message
                actions.vm.updateSettings(
                    transform = { state ->
                        val dialog =
                            state.feedbackDialog
                                ?: return@updateSettings state
                        state.copy(
                            feedbackDialog =
                                dialog.copy(
                                    isLoading = false,
                                    errorMessage = message,
                                    pendingTipMessage = message,
                                ),
                        )
                    },
                )
            }
        }
        // This line is reached only when the result was applied or the dialog was closed. A stale
        // generation returns early, and a cancellation throws, so both skip it.
        actions.feedbackLoadJob = null
    }
}
