/*
 * Drives the tasks page of the home screen. It loads the task list for the selected category,
 * opens one task's detail, and accepts or claims a task, writing each result into the tasks part
 * of HomeViewModel's state through updateTasks or updateHome. Three jobs keep the work apart:
 * loadJob for the list, detailJob for the detail and actionJob for accept or claim. Async results
 * are applied only while the state still matches the request (same category or same task code), so
 * a late response cannot overwrite a newer selection. vm.currentPageActions records whether this
 * instance is the active page, and follow-up reloads and filter resets check it first.
 */
package com.dorbevan.tastytown.ui.tasks.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TaskRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCategory
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskType
import com.dorbevan.tastytown.ui.tasks.state.TaskStatusFilter
import com.dorbevan.tastytown.ui.tasks.state.TasksUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 任务页动作：进入页面时加载当前分类的任务列表。
 */
class TasksActions internal constructor(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val taskRepository: TaskRepository,
) : FeatureActions {

    /**
     * Running list request; loadTasks cancels it before starting another, so only the newest list
     * request can still complete.
     */
    private var loadJob: Job? = null
    /**
     * Running detail request; cancelDetailRequest cancels it when a new detail is requested, the
     * dialog closes, the category changes or the page is left.
     */
    private var detailJob: Job? = null
    /**
     * Running accept or claim request; while it is active, openTaskDetail and submitTaskAction
     * refuse to start another. It is cancelled in onSessionCleared but not in onLeave.
     */
    private var actionJob: Job? = null

    override fun onEnter() {
        // Registered before loading, because silent reloads and filter resets later test
        // vm.currentPageActions === this.
        vm.currentPageActions = this
        loadTasks(
            category = vm.homeUiState.value.tasks.selectedCategory,
            preserveItems = false,
            showRefreshing = false,
            notifyError = true,
        )
    }

    /**
     * Stops list and detail work and clears the dialog, but an accept or claim already in flight
     * keeps running.
     */
    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        cancelDetailRequest()
        vm.updateTasks {
            it.copy(
                detailLoadingTaskCode = "",
                detailDialog = null,
            )
        }
        // Unregisters only if still registered, so a page that has already replaced this one is
        // not unset.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    /**
     * Cancels all three jobs and clears the submitting marker; list items and currentPageActions
     * are left as they are.
     */
    override fun onSessionCleared() {
        loadJob?.cancel()
        loadJob = null
        cancelDetailRequest()
        actionJob?.cancel()
        actionJob = null
        vm.updateTasks {
            it.copy(
                actionSubmittingTaskCode = "",
            )
        }
    }

    fun selectCategory(category: TownTaskCategory) {
        // Selecting the same category does nothing, so no reload happens.
        if (vm.homeUiState.value.tasks.selectedCategory == category) return
        cancelDetailRequest()
        // The list is emptied and loading shown before the fetch, so the old category's items
        // never appear under the new category.
        vm.updateTasks {
            it.copy(
                selectedCategory = category,
                selectedStatusFilter = TaskStatusFilter.All,
                loading = true,
                refreshing = false,
                errorMessage = "",
                items = emptyList(),
                detailLoadingTaskCode = "",
                detailDialog = null,
            )
        }
        loadTasks(category, preserveItems = false, showRefreshing = false, notifyError = true)
    }

    /**
     * Filtering is local and sends no request; a filter not available for the current category
     * leaves the state unchanged.
     */
    fun selectStatusFilter(filter: TaskStatusFilter) {
        vm.updateTasks {
            if (filter.isAvailableFor(it.selectedCategory)) {
                it.copy(selectedStatusFilter = filter)
            } else it
        }
    }

    /**
     * Keeps the current items and shows the refreshing indicator, whereas retry clears the items
     * and shows full loading.
     */
    fun refresh() {
        loadTasks(
            category = vm.homeUiState.value.tasks.selectedCategory,
            preserveItems = true,
            showRefreshing = true,
            notifyError = true,
        )
    }

    fun retry() {
        loadTasks(
            category = vm.homeUiState.value.tasks.selectedCategory,
            preserveItems = false,
            showRefreshing = false,
            notifyError = true,
        )
    }

    fun openTaskDetail(taskCode: String) {
        // Blocked while an accept or claim runs, so the dialog cannot switch tasks under a pending
        // action.
        if (actionJob?.isActive == true) {
            AppEventBus.showSnack("任务操作处理中")
            return
        }
        cancelDetailRequest()
        // detailLoadingTaskCode acts as a token: a response is applied only if its code is still
        // loading, so closing the dialog or opening another task turns the late response into a
        // no-op.
        vm.updateTasks { it.copy(detailLoadingTaskCode = taskCode, detailDialog = null) }
        detailJob = scope.launch {
            when (val result = taskRepository.getDetail(taskCode)) {
                is ApiResult.Ok -> vm.updateTasks {
                    if (it.detailLoadingTaskCode == taskCode) {
                        it.copy(
                            detailLoadingTaskCode = "",
                            detailDialog = result.data,
                        )
                    } else it
                }
                is ApiResult.Err -> {
                    // Read before the update clears the token, so the toast appears only when this
                    // request was still the pending one.
                    val shouldNotify =
                        vm.homeUiState.value.tasks.detailLoadingTaskCode == taskCode
                    vm.updateTasks {
                        if (it.detailLoadingTaskCode == taskCode) {
                            it.copy(detailLoadingTaskCode = "", detailDialog = null)
                        } else it
                    }
                    if (shouldNotify) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun closeTaskDetail() {
        cancelDetailRequest()
        vm.updateTasks {
            it.copy(detailLoadingTaskCode = "", detailDialog = null)
        }
    }

    fun submitTaskAction() {
        // Only Available (accept) and Claimable (claim) start a request; a running action, no
        // dialog or any other status returns without effect.
        if (actionJob?.isActive == true) return
        val detail = vm.homeUiState.value.tasks.detailDialog ?: return
        when (detail.state) {
            TownTaskStatus.Available -> {
                val taskCode = detail.taskCode
                // Category captured before launch so statusFilterAfterSuccess can tell whether the
                // user switched categories meanwhile.
                val selectedCategory = vm.homeUiState.value.tasks.selectedCategory
                markActionSubmitting(taskCode)
                actionJob = scope.launch {
                    when (val result = taskRepository.accept(taskCode)) {
                        is ApiResult.Ok -> {
                            vm.updateTasks { current ->
                                val statusFilter = statusFilterAfterSuccess(
                                    current = current,
                                    taskType = result.data.taskType,
                                    category = selectedCategory,
                                )
                                // The returned detail replaces the dialog only if it still shows
                                // the same task; otherwise whatever dialog is open now is kept.
                                val dialog = current.detailDialog
                                current.copy(
                                    selectedStatusFilter = statusFilter,
                                    detailDialog = if (dialog?.taskCode == taskCode) {
                                        result.data
                                    } else dialog,
                                    actionSubmittingTaskCode = "",
                                )
                            }
                            AppEventBus.showSnack("任务接取成功")
                            silentlyReloadCurrentCategory()
                        }
                        is ApiResult.Err -> handleActionError(taskCode, result)
                    }
                    // Cleared after completion so the guards in openTaskDetail and
                    // submitTaskAction let the next action through.
                    actionJob = null
                }
            }
            TownTaskStatus.Claimable -> {
                // Without an instance id nothing happens, and no submitting marker is set.
                val instanceId = detail.taskInstanceId ?: return
                val taskCode = detail.taskCode
                val selectedCategory = vm.homeUiState.value.tasks.selectedCategory
                markActionSubmitting(taskCode)
                actionJob = scope.launch {
                    when (val result = taskRepository.claim(instanceId)) {
                        is ApiResult.Ok -> {
                            val wallet = result.data.wallet
                            // Wallet balances and the task state are written in a single state
                            // update.
                            vm.updateHome { home ->
                                val tasks = home.tasks
                                val globalState = home.globalUiState.copy(
                                    goldCoins = wallet.goldCoins,
                                    restLevel = wallet.restLevel,
                                    yuanbao = wallet.yuanbao,
                                    yuanbaoPoints = wallet.yuanbaoPoints,
                                    expCurrent = wallet.expCurrent.toSafeInt(),
                                    expNextLevelStart =
                                        wallet.expNextLevelStart.toSafeInt(),
                                )
                                val statusFilter = statusFilterAfterSuccess(
                                    current = tasks,
                                    taskType = result.data.detail.taskType,
                                    category = selectedCategory,
                                )
                                home.copy(
                                    globalUiState = globalState,
                                    tasks = tasks.copy(
                                        selectedStatusFilter = statusFilter,
                                        detailDialog =
                                            if (tasks.detailDialog?.taskCode == taskCode) {
                                                result.data.detail
                                            } else tasks.detailDialog,
                                        actionSubmittingTaskCode = "",
                                    ),
                                )
                            }
                            AppEventBus.showSnack(
                                result.data.message.ifBlank { "奖励领取成功" }
                            )
                            silentlyReloadCurrentCategory()
                        }
                        is ApiResult.Err -> handleActionError(taskCode, result)
                    }
                    actionJob = null
                }
            }
            else -> Unit
        }
    }

    private fun markActionSubmitting(taskCode: String) {
        vm.updateTasks { it.copy(actionSubmittingTaskCode = taskCode) }
    }

    /**
     * Always clears the submitting marker and shows the error toast; the extra refresh happens
     * only for the listed codes and while this instance is the active page.
     */
    private fun handleActionError(taskCode: String, result: ApiResult.Err) {
        vm.updateTasks { it.copy(actionSubmittingTaskCode = "") }
        AppEventBus.toast(result.toast, result.message)
        // 仅当错误码属于 TASK_STATE_REFRESH_CODES 时，才重新拉取详情并刷新列表。
        if (result.raw in TASK_STATE_REFRESH_CODES && vm.currentPageActions === this) {
            // Reuses detailJob, so any pending detail request is cancelled first and only this
            // refetch can write the dialog.
            cancelDetailRequest()
            detailJob = scope.launch {
                when (val detail = taskRepository.getDetail(taskCode)) {
                    is ApiResult.Ok -> vm.updateTasks {
                        // Unlike openTaskDetail, this refetch matches on the open dialog's task
                        // code rather than detailLoadingTaskCode, so a dialog closed meanwhile is
                        // not reopened.
                        if (it.detailDialog?.taskCode == taskCode) {
                            it.copy(detailDialog = detail.data)
                        } else it
                    }
                    is ApiResult.Err -> vm.updateTasks {
                        if (it.detailDialog?.taskCode == taskCode) {
                            // If the detail cannot be refetched, the dialog for that task is
                            // closed instead of showing stale data.
                            it.copy(detailDialog = null)
                        } else it
                    }
                }
            }
            silentlyReloadCurrentCategory()
        }
    }

    /** 主线任务操作成功、分类未变且页面仍在当前时，筛选回到全部。 */
    private fun statusFilterAfterSuccess(
        current: TasksUiState,
        taskType: TownTaskType,
        category: TownTaskCategory,
    ): TaskStatusFilter = if (
        taskType == TownTaskType.Main &&
        current.selectedCategory == category &&
        vm.currentPageActions === this
    ) {
        // Example: with a non-All filter selected, a successful Main task action in the same
        // category while this page is active resets to All; any other task type keeps the filter.
        TaskStatusFilter.All
    } else {
        current.selectedStatusFilter
    }

    /** 保留现有列表静默刷新，失败时不提示。 */
    private fun silentlyReloadCurrentCategory() {
        // Skipped when this instance is no longer the registered page, since the result would
        // update a page that is not active.
        if (vm.currentPageActions !== this) return
        loadTasks(
            category = vm.homeUiState.value.tasks.selectedCategory,
            preserveItems = true,
            showRefreshing = false,
            notifyError = false,
        )
    }

    /**
     * Flag sets used: onEnter, retry and selectCategory pass (false, false, true) for a full load
     * with items cleared; refresh passes (true, true, true); silent reloads pass (true, false,
     * false) and show neither indicator nor toast.
     */
    private fun loadTasks(
        category: TownTaskCategory,
        preserveItems: Boolean,
        showRefreshing: Boolean,
        notifyError: Boolean,
    ) {
        loadJob?.cancel()
        // State is set before launching, so the loading or refreshing indicator appears
        // immediately.
        vm.updateTasks {
            it.copy(
                loading = !preserveItems,
                refreshing = showRefreshing,
                errorMessage = "",
                items = if (preserveItems) it.items else emptyList(),
            )
        }
        loadJob = scope.launch {
            when (val result = taskRepository.getList(category)) {
                is ApiResult.Ok -> vm.updateTasks {
                    // A result for a category that is no longer selected is dropped.
                    if (it.selectedCategory == category) {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            errorMessage = "",
                            items = result.data.items,
                            counts = result.data.counts,
                            countsInitialized = true,
                        )
                    } else it
                }
                is ApiResult.Err -> {
                    vm.updateTasks {
                        if (it.selectedCategory == category) {
                            it.copy(
                                loading = false,
                                refreshing = false,
                                errorMessage = if (it.items.isEmpty()) {
                                    result.message
                                } else "",
                            )
                        } else it
                    }
                    // The toast depends only on notifyError, not on whether the category still
                    // matches.
                    if (notifyError) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
    }

    private fun cancelDetailRequest() {
        detailJob?.cancel()
        detailJob = null
    }

    /**
     * Clamps into 0..Int.MAX_VALUE before narrowing, for example -5 becomes 0 and 3000000000
     * becomes 2147483647, instead of wrapping around.
     */
    private fun Long.toSafeInt(): Int = coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()

    /**
     * Navigation is delegated to the view model.
     */
    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
    fun onNavigateUp() = vm.onNavigateUp()

    private companion object {
        /** 接口返回这些错误码时，静默刷新任务详情和列表。 */
        private val TASK_STATE_REFRESH_CODES = setOf(
            "970002", "970003", "970004", "970006", "970007"
        )
    }
}
