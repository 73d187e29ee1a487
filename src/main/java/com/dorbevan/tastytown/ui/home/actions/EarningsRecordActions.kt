/*
 * Drives the earnings record page: it loads the list of day summaries, expands days, and fetches
 * each day's records through HomeRepository, writing every result into HomeViewModel's
 * earningsRecord state. The entry points onEnter, retry, retryDay and toggleDay lead to three
 * loaders: loadDays for the whole list, loadDayDetails for one day, and refreshToday for a fast
 * reload of today only. loadDaysJob and detailJobs hold the running coroutines so that newer
 * requests and onLeave can cancel them. After onLeave, no job started earlier can still write to
 * the page.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.HomeRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.asLoading
import com.dorbevan.tastytown.ui.home.state.withDayDetails
import com.dorbevan.tastytown.ui.home.state.withDayDetailsError
import com.dorbevan.tastytown.ui.home.state.withDayDetailsLoading
import com.dorbevan.tastytown.ui.home.state.withDayExpanded
import com.dorbevan.tastytown.ui.home.state.withDaySummaries
import com.dorbevan.tastytown.ui.home.state.withError
import com.dorbevan.tastytown.ui.home.state.withTodayDetails
import com.dorbevan.tastytown.ui.home.util.earningsRecordTimeZone
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.toLocalDateTime

/**
 * 收益记录页的页面编排。
 *
 *   - 进入页面：`loadDays` 拉日期列表，自动展开第一天并拉明细（第一天是今天时强制刷新）
 *   - 用户点开任意一天：`expandDay` / `loadDayDetails` 拉该天数据
 *   - 当天窗口已装载时：`refreshToday` 单独刷新今日明细
 *
 * 并发控制：`detailJobs` 用 `dateKey` 为 key 跟踪单个日期的明细请求 Job，
 * 避免同一天被重复触发。`loadDaysJob` 单独管理日期列表的拉取。
 */
class EarningsRecordActions(
    private val homeVm: HomeViewModel,
    private val scope: CoroutineScope,
    private val homeRepo: HomeRepository,
) : FeatureActions {

    /** 日期列表的拉取 Job；离开页面时取消，防止离开后仍写 UI。 */
    private var loadDaysJob: Job? = null

    /** 每个日期独立的明细拉取 Job，按 dateKey 跟踪避免重复请求。 */
    private val detailJobs = mutableMapOf<String, Job>()

    override fun onEnter() {
        // Registers this object as the active page handler before any loading starts; onLeave
        // clears it again with null.
        homeVm.setCurrentPageActions(this)
        // 页面初始化：当天窗口还没装载过 → 走完整 loadDays；否则 → 用 refreshToday 快速刷新今天。
        val today = todayDateKey()
        // loadedWindowDateKey is set to today only by a successful loadDays. Once that has
        // happened, reopening the page on the same day reloads just today's records; after
        // midnight in earningsRecordTimeZone, the full list is fetched again.
        if (homeVm.homeUiState.value.earningsRecord.loadedWindowDateKey == today) {
            refreshToday(dateKey = today, showErrorToast = false)
        } else {
            loadDays(showErrorToast = false)
        }
    }

    override fun onLeave() {
        // Cancel both kinds of job before unregistering, so that no response lands in a page that
        // has been left.
        loadDaysJob?.cancel()
        loadDaysJob = null
        cancelDetailJobs()
        homeVm.setCurrentPageActions(null)
    }

    /** 整页重试入口（如列表加载失败）。逻辑与 [onEnter] 一致：当天窗口已 loaded 走快速刷新，否则全量重拉。 */
    fun retry() {
        val today = todayDateKey()
        if (homeVm.homeUiState.value.earningsRecord.loadedWindowDateKey == today) {
            // Same branch as onEnter; the only difference is that failures also raise a toast
            // here.
            refreshToday(dateKey = today, showErrorToast = true)
        } else {
            loadDays(showErrorToast = true)
        }
    }

    /** 单天明细重试入口（某行加载失败时点这一行重试）。直接展开并强制重拉该天明细。 */
    fun retryDay(dateKey: String) {
        // The day is expanded first so that the loading state shows inside an open row.
        // loadDayDetails skips the detailsLoaded and isActive guards of expandDay and cancels any
        // request already running for this day.
        homeVm.updateEarningsRecord { it.withDayExpanded(dateKey, expanded = true) }
        loadDayDetails(dateKey, showErrorToast = true, forceRefresh = true)
    }

    /**
     * 拉取日期摘要列表。
     *
     * 成功后默认展开列表第一天的明细；第一天是今天时强制刷新。
     */
    private fun loadDays(showErrorToast: Boolean) {
        loadDaysJob?.cancel()
        // The new summaries replace the sections, so detail requests for the old sections are
        // dropped.
        cancelDetailJobs()
        homeVm.updateEarningsRecord { it.asLoading() }
        val job = scope.launch {
            when (val result = homeRepo.getEarningsRecordDays()) {
                is ApiResult.Ok -> {
                    val today = todayDateKey()
                    homeVm.updateEarningsRecord {
                        // Records today as the loaded window date, which lets later onEnter and
                        // retry calls take the refreshToday path.
                        it.withDaySummaries(result.data, windowDateKey = today)
                    }
                    val firstDateKey = result.data.firstOrNull()?.dateKey
                    // If the first summary's dateKey equals todayDateKey(), that day is reloaded
                    // even when it already has details. An empty list expands nothing.
                    val forceRefresh = firstDateKey == today
                    firstDateKey?.let { expandDay(it, forceRefresh) }
                }
                is ApiResult.Err -> {
                    homeVm.updateEarningsRecord { it.withError(result.message) }
                    if (showErrorToast) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        loadDaysJob = job
        job.invokeOnCompletion {
            // Compares job identities, so a job that was cancelled and replaced cannot clear the
            // reference to its newer replacement when it finishes.
            if (loadDaysJob == job) loadDaysJob = null
        }
    }

    /** 列表行点击：展开/折叠分发总入口。 */
    fun toggleDay(dateKey: String) {
        // A dateKey that is not in the current sections is ignored.
        val section = homeVm.homeUiState.value.earningsRecord.sections.firstOrNull { it.dateKey == dateKey } ?: return
        if (section.expanded) {
            homeVm.updateEarningsRecord { it.withDayExpanded(dateKey, expanded = false) }
        } else {
            // 用户手动展开：今天强制刷新；其他天只有首次（没 detailsLoaded）才真正发请求。
            expandDay(dateKey, forceRefresh = dateKey == todayDateKey())
        }
    }

    /**
     * 展开某天明细：UI 立刻切到展开，再视情况发请求。
     *
     * - `forceRefresh=true`：忽略 `detailsLoaded` 直接走网络
     * - `forceRefresh=false`：已 detailsLoaded 就不再请求，否则首次拉明细
     *
     * 即使发请求，也用 `detailJobs[dateKey]?.isActive == true` 检查防止重复触发。
     */
    private fun expandDay(dateKey: String, forceRefresh: Boolean) {
        val section = homeVm.homeUiState.value.earningsRecord.sections.firstOrNull { it.dateKey == dateKey } ?: return
        homeVm.updateEarningsRecord { it.withDayExpanded(dateKey, expanded = true) }
        // When forceRefresh is false and details are already present, the row only opens and no
        // request is sent.
        if (!forceRefresh && section.detailsLoaded) return
        // A request still running for this day is left alone rather than restarted.
        if (detailJobs[dateKey]?.isActive == true) return
        loadDayDetails(dateKey, showErrorToast = false, forceRefresh = forceRefresh)
    }

    /**
     * 拉取某天全部记录并写入页面状态。
     *
     * 强制刷新且是今天时按今日明细整体替换，否则按普通单天明细写入。
     */
    private fun loadDayDetails(dateKey: String, showErrorToast: Boolean, forceRefresh: Boolean) {
        // Only the latest request for a given day may write its result. An earlier one for the
        // same dateKey is cancelled.
        detailJobs[dateKey]?.cancel()
        homeVm.updateEarningsRecord { it.withDayDetailsLoading(dateKey) }
        val job = scope.launch {
            when (val result = homeRepo.getEarningsRecords(dateKey)) {
                is ApiResult.Ok -> {
                    homeVm.updateEarningsRecord {
                        // Today's data goes through withTodayDetails only on a forced load; a
                        // normal first expansion of today uses withDayDetails.
                        if (forceRefresh && dateKey == todayDateKey()) {
                            it.withTodayDetails(dateKey, result.data, true)
                        } else {
                            it.withDayDetails(dateKey, result.data)
                        }
                    }
                }
                is ApiResult.Err -> {
                    homeVm.updateEarningsRecord { it.withDayDetailsError(dateKey, result.message) }
                    if (showErrorToast) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        detailJobs[dateKey] = job
        job.invokeOnCompletion {
            // Removes the map entry only if it still points to this job; otherwise a newer request
            // for the same day would lose its handle.
            if (detailJobs[dateKey] == job) detailJobs.remove(dateKey)
        }
    }

    /**
     * 强制刷新「当天」明细。
     *
     * 用 [withTodayDetails] 替换整天明细，而不是 append。
     *
     * 刷新期间若列表里有当天 section，先展开并标记为明细加载中；
     * 失败时有当天 section 就只把错误写到该天，否则写整页错误。
     */
    private fun refreshToday(dateKey: String, showErrorToast: Boolean) {
        // Stops a running list load so it cannot overwrite the refreshed day. Detail jobs for
        // other days keep running.
        loadDaysJob?.cancel()
        detailJobs[dateKey]?.cancel()
        homeVm.updateEarningsRecord { state ->
            if (state.sections.any { it.dateKey == dateKey }) {
                // With no section for today, the state is left unchanged and nothing shows as
                // loading.
                state.withDayExpanded(dateKey, expanded = true).withDayDetailsLoading(dateKey)
            } else {
                state
            }
        }
        val job = scope.launch {
            when (val result = homeRepo.getEarningsRecords(dateKey)) {
                is ApiResult.Ok -> {
                    homeVm.updateEarningsRecord {
                        it.withTodayDetails(dateKey, result.data, true)
                    }
                }
                is ApiResult.Err -> {
                    homeVm.updateEarningsRecord { state ->
                        if (state.sections.any { it.dateKey == dateKey }) {
                            state.withDayDetailsError(dateKey, result.message)
                        } else {
                            // Without a section for today, the failure has no row to attach to, so
                            // it becomes a page-level error.
                            state.withError(result.message)
                        }
                    }
                    if (showErrorToast) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
        detailJobs[dateKey] = job
        job.invokeOnCompletion {
            if (detailJobs[dateKey] == job) detailJobs.remove(dateKey)
        }
    }

    /**
     * Gives the ISO date string of the current moment in earningsRecordTimeZone. All dateKey
     * comparisons in this class use it.
     */
    private fun todayDateKey(): String =
        Clock.System.now().toLocalDateTime(earningsRecordTimeZone).date.toString()

    private fun cancelDetailJobs() {
        detailJobs.values.forEach { it.cancel() }
        // Cancel first, then clear, so that no job is left running without an entry in the map.
        detailJobs.clear()
    }

    override fun navigateTo(screen: Screen) = homeVm.navigateTo(screen)

    fun onNavigateUp() {
        // Cleans up jobs and the page registration before handing navigation to the view model.
        onLeave()
        homeVm.onNavigateUp()
    }
}
