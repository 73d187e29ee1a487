package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogMode
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository
) : FeatureActions {
    private var seekDialogLoadJob: Job? = null
    private var seekRequestJob: Job? = null

    // -------- 🧠 求学配对 --------

    private fun loadSeekDialog(recipeId: String, page: Int) {
        // Only the latest page request may land; an earlier one still in flight is cancelled.
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = vmScope.launch {
            // 10 entries per page
            val result = specialtyRepo.getSeekDialog(recipeId, page, 10)
            // A dismiss or newer page load cancels this job while the request runs, so stop here
            // rather than write a stale or closed dialog back into state.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { copy(seekMatchDialog = result.data.dialog) }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun onDismissSeekMatchDialog() {
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = null
        vm.updateSpecialty { copy(seekMatchDialog = null, seekMatchCountdownSeconds = 0) }
    }

    fun onSeekMatchPrevPage() {
        val d = vm.homeUiState.value.specialty.seekMatchDialog ?: return
        if (d.mode == SpecialtySeekMatchDialogMode.TeacherList && d.currentPage > 1) {
            loadSeekDialog(d.recipeId, d.currentPage - 1)
        }
    }

    fun onSeekMatchNextPage() {
        val d = vm.homeUiState.value.specialty.seekMatchDialog ?: return
        // Pages start at 1; with currentPage 3 of totalPages 3 nothing loads.
        if (d.mode == SpecialtySeekMatchDialogMode.TeacherList && d.currentPage < d.totalPages) {
            loadSeekDialog(d.recipeId, d.currentPage + 1)
        }
    }

    fun onSeekSelectTeacher(teacherRestId: Long, teacherName: String) {
        // Ids of zero or below are rejected.
        if (teacherRestId <= 0L) {
            AppEventBus.showSnack("讲师信息无效")
            return
        }
        // Closing first also cancels any pending page load, so it cannot reopen the dialog after
        // navigation.
        onDismissSeekMatchDialog()
        val label = teacherName.ifBlank { "该玩家" }
        AppEventBus.showSnack("前往向${label}求学")
        navigateTo(Screen.NeighborDetail(teacherRestId))
    }

    fun onSeekBroadcast() {
        val specialty = vm.homeUiState.value.specialty
        val d = specialty.seekMatchDialog ?: return
        if (d.isBroadcastSubmitting) return
        if (d.requested) {
            AppEventBus.showSnack(d.hintText.ifBlank { "已发布求学请求" })
            return
        }
        if (!d.canRequest) {
            AppEventBus.showSnack(d.hintText.ifBlank { "暂不可求学" })
            return
        }

        // Marked before launching so repeated taps stop at the isBroadcastSubmitting check.
        vm.updateSpecialty { copy(seekMatchDialog = seekMatchDialog?.copy(isBroadcastSubmitting = true)) }

        seekRequestJob?.cancel()
        seekRequestJob = vmScope.launch {
            when (val it = specialtyRepo.seekRequest(d.recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { copy(seekMatchDialog = null) }

                    // Refresh the seek list only while this feature is the current page and the
                    // Seek tab is showing.
                    if (vm.currentPageActions === this@SpecialtyActions && vm.homeUiState.value.specialty.mainTab ==
                        SpecialtyMainTab.Seek
                    ) {
                        loadSpecialtySeekList(false)
                    }
                    AppEventBus.showSnack(it.data.message.ifBlank { "求学请求已发布" })
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty {
                        copy(seekMatchDialog = seekMatchDialog?.copy(isBroadcastSubmitting = false))
                    }
                    AppEventBus.toast(it.toast, it.message)
                    // Reload only if the same recipe's dialog is still open, so a dismissed or
                    // replaced dialog is not reopened.
                    val nowD = vm.homeUiState.value.specialty.seekMatchDialog
                    if (nowD?.recipeId == d.recipeId) loadSeekDialog(d.recipeId, d.currentPage)
                }
            }
        }
    }

}
