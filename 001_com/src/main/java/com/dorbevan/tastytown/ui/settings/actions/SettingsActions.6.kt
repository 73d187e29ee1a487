package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.UserFeedbackSeenProgress
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogMode
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.time.LocalDate
import kotlin.coroutines.coroutineContext

class SettingsActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val userRepo: UserRepository
) : FeatureActions {
    private var feedbackSummaryJob: Job? = null
    private var feedbackReadJob: Job? = null
    private var feedbackSessionGeneration = 0L
    private var feedbackSummaryRevision = 0L

    // Feedback id -> highest progress version still to be reported as read
    private val pendingFeedbackReads = LinkedHashMap<Long, Int>()

    fun refreshFeedbackSummary() {
        cancelFeedbackSummary()
        val generation = feedbackSessionGeneration
        val revision = feedbackSummaryRevision
        feedbackSummaryJob = scope.launch {
            val result = userRepo.getFeedbackSummary()
            coroutineContext.ensureActive()
            // Drops the result if the feedback session or the summary revision moved on while the
            // request was running, so an older count cannot overwrite a newer one.
            if (generation != feedbackSessionGeneration || revision != feedbackSummaryRevision) return@launch
            if (result is ApiResult.Ok) {
                vm.updateSettings {
                    it.copy(feedbackUnreadCount = result.data.unreadCount)
                }
            }
        }
    }

    fun onFeedbackItemsSeen(items: List<SettingsFeedbackItemUi>) {
        val state = vm.homeUiState.value.settings
        val dialog = state.feedbackDialog ?: return
        // Seen progress is only recorded in the list view once loading has finished.
        if (dialog.isLoading || dialog.mode != SettingsFeedbackDialogMode.List) return

        // Keeps items whose version is above the one already seen and still matches the loaded
        // history entry.
        val visible = items.filter { item ->
            item.hasNewProgress &&
                    item.progressVersion > (dialog.seenProgressVersions[item.id] ?: 0) &&
                    state.feedbackHistory.any { it.id == item.id && it.progressVersion == item.progressVersion }
        }
        if (visible.isEmpty()) return

        updateFeedbackDialog { current ->
            val seen = LinkedHashMap(current.seenProgressVersions)
            visible.forEach { item ->
                val seenVersion = seen[item.id] ?: 0
                if (item.progressVersion > seenVersion) {
                    seen[item.id] = item.progressVersion
                }
            }
            current.copy(
                seenProgressVersions = seen,
                seenProgressBaselineApplied = true
            )
        }
        // Keeps the highest version per id when an item is seen again before being sent.
        visible.forEach { item ->
            pendingFeedbackReads[item.id] = maxOf(
                pendingFeedbackReads[item.id] ?: 0,
                item.progressVersion
            )
        }

        // A running job keeps looping until the map is empty, so it also sends the entries just
        // added.
        if (feedbackReadJob?.isActive == true) return
        val generation = feedbackSessionGeneration
        // Sends the pending read progress in batches of 20 until nothing is left
        feedbackReadJob = scope.launch {
            try {
                // Short pause so items seen in quick succession go out together; 45 pending ids
                // are sent as 20, 20 and 5.
                delay(150)
                while (pendingFeedbackReads.isNotEmpty()) {
                    val batch = pendingFeedbackReads.entries
                        .take(20)
                        .map { (id, version) -> UserFeedbackSeenProgress(id, version) }
                    // Entries are removed before the call, so a version recorded for the same id
                    // during the call stays pending and goes out in the next batch.
                    batch.forEach { pendingFeedbackReads.remove(it.id) }
                    // The summary is cancelled before and after the read call so its count cannot
                    // replace the count returned here.
                    cancelFeedbackSummary()
                    val result = userRepo.readFeedbackProgress(batch)
                    coroutineContext.ensureActive()
                    if (generation != feedbackSessionGeneration) return@launch
                    cancelFeedbackSummary()
                    if (result is ApiResult.Ok) {
                        vm.updateSettings {
                            it.copy(feedbackUnreadCount = result.data.unreadCount)
                        }
                    }
                }
            } finally {
                // Only clears the field if no new session started, so a newer session's job
                // reference is kept.
                if (generation == feedbackSessionGeneration) {
                    feedbackReadJob = null
                }
            }
        }
    }

    fun onFeedbackDialogDismiss() {
        cancelFeedbackLoadJob()
        cancelFeedbackSubmitJob()
        dismissFeedbackDialog()
    }

    fun onOpenFeedbackCompose() {
        updateFeedbackDialog {
            it.copy(
                mode = SettingsFeedbackDialogMode.Compose,
                content = "",
                selectedType = null,
                selectedDate = LocalDate.now().minusDays(1),
                pendingTipResId = null
            )
        }
    }

    fun onBackToFeedbackList() {
        cancelFeedbackSubmitJob()
        updateFeedbackDialog {
            it.copy(
                mode = SettingsFeedbackDialogMode.List,
                content = "",
                selectedType = null,
                selectedDate = null,
                pendingTipResId = null,
                isSubmitting = false
            )
        }
    }

    fun onFeedbackContentChange(value: String) {
        updateFeedbackDialog { it.copy(content = value) }
    }

    fun onFeedbackUserClick(userId: Long) {
        val me = vm.homeUiState.value.globalUiState.userId
        // Only a click on the current user's own id navigates.
        if (userId != me) return

        dismissFeedbackDialog()
        navigateTo(Screen.RestaurantCard)
    }

    fun onFeedbackPendingTipConsumed() {
        updateFeedbackDialog { it.copy(pendingTipResId = null) }
    }

}
