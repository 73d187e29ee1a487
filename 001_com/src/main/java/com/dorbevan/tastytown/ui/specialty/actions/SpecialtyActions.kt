package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class SpecialtyActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val specialtyRepo: SpecialtyRepository,
    private val townHistoryRepo: SpecialtyTownHistoryRepository,
) : FeatureActions {
    private var overviewLoadJob: Job? = null
    private var townHistoryLoadJob: Job? = null
    private var townHistoryRefreshJob: Job? = null
    private var learnListLoadJob: Job? = null
    private var seekListLoadJob: Job? = null
    private var seekStatusRefreshJob: Job? = null
    private var cookListLoadJob: Job? = null
    private var cookDetailLoadJob: Job? = null
    private var cookMethodDetailLoadJob: Job? = null
    private var learnDialogLoadJob: Job? = null
    private var learnExecuteJob: Job? = null
    private var seekDialogLoadJob: Job? = null
    private var seekRequestJob: Job? = null
    internal var classroomOverviewLoadJob: Job? = null
    private var classroomCycleRefreshJob: Job? = null
    private var classroomCourseListLoadJob: Job? = null
    internal var classroomUpgradeJob: Job? = null
    private var classroomStartDialogJob: Job? = null
    internal var classroomStartJob: Job? = null
    internal var classroomStopJob: Job? = null
    private var classroomStudentsJob: Job? = null
    private var classroomLastCourseJob: Job? = null
    private var classroomPromoDialogJob: Job? = null
    internal var classroomPromoteJob: Job? = null
    private var cookExecuteJob: Job? = null
    private var activeCookDialogJob: Job? = null
    private var activeCookDiscardJob: Job? = null

    override fun onEnter() {
        vm.seekReplyActions.onEnter()
        // Must be set before the loads and loops start, because both refresh loops compare against
        // currentPageActions.
        vm.currentPageActions = this
        prepareSpecialtyIfNeeded()
        vm.seekReplyActions.openPendingOnSeekEnter()
        // 课室页停留期间定时刷新课室状态
        classroomCycleRefreshJob?.cancel()
        classroomCycleRefreshJob =
            vmScope.launch {
                vm.homeUiState
                    .map { it.specialty }
                    .distinctUntilChanged()
                    .collectLatest { snapshot ->
                        val page = vm.currentPageActions as? SpecialtyActions ?: return@collectLatest
                        if (snapshot.mainTab != SpecialtyMainTab.Classroom) {
                            return@collectLatest
                        }
                        // cycle 倒计时每 60s 重刷
                        while (isActive && page.vm.currentPageActions == page && snapshot.mainTab == SpecialtyMainTab.Classroom) {
                            delay(60_000L)
                            if (page.vm.currentPageActions != page || snapshot.mainTab != SpecialtyMainTab.Classroom) break
                            page.loadClassroomOverview(showLoading = false, showError = false)
                        }
                    }
            }
        // 停留在 Seek 标签页时每 60s 静默刷新列表
        seekStatusRefreshJob?.cancel()
        seekStatusRefreshJob =
            vmScope.launch {
                while (isActive) {
                    delay(60_000L)
                    // Uses continue rather than break, so the loop keeps ticking while another
                    // page or tab is shown and resumes refreshing on return to Seek.
                    if (vm.currentPageActions != this@SpecialtyActions) continue
                    if (vm.homeUiState.value.specialty.mainTab != SpecialtyMainTab.Seek) continue
                    // Skips the tick while a list load is already running, so a silent refresh
                    // never cancels or overlaps it.
                    if (seekListLoadJob?.isActive == true) continue
                    loadSpecialtySeekList(showLoading = false, resetPage = false)
                }
            }
    }

    override fun onSessionCleared() {
        // onLeave does not cancel the upgrade job, so it keeps running across page leaves and
        // stops only when the session is cleared.
        classroomUpgradeJob?.cancel()
        classroomUpgradeJob = null
        vm.updateSpecialty { it.copy(cachedTownHistoryData = null) }
        onLeave()
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    override fun onLeave() {
        onTownHistoryLeave()
        classroomCycleRefreshJob?.cancel()
        classroomCycleRefreshJob = null
        seekStatusRefreshJob?.cancel()
        seekStatusRefreshJob = null
        vm.seekReplyActions.onLeave()
        vm.explanationActions.closeFor(this)
        overviewLoadJob?.cancel()
        overviewLoadJob = null
        learnListLoadJob?.cancel()
        learnListLoadJob = null
        seekListLoadJob?.cancel()
        seekListLoadJob = null
        cookListLoadJob?.cancel()
        cookListLoadJob = null
        cookDetailLoadJob?.cancel()
        cookDetailLoadJob = null
        cookMethodDetailLoadJob?.cancel()
        cookMethodDetailLoadJob = null
        learnDialogLoadJob?.cancel()
        learnDialogLoadJob = null
        learnExecuteJob?.cancel()
        learnExecuteJob = null
        seekDialogLoadJob?.cancel()
        seekDialogLoadJob = null
        seekRequestJob?.cancel()
        seekRequestJob = null
        classroomOverviewLoadJob?.cancel()
        classroomOverviewLoadJob = null
        classroomCourseListLoadJob?.cancel()
        classroomCourseListLoadJob = null
        vm.goodsActions.closeGoodsSelectFor(GoodsSelectItemAction.ClassroomUpgrade)
        classroomStartDialogJob?.cancel()
        classroomStartDialogJob = null
        classroomStartJob?.cancel()
        classroomStartJob = null
        classroomStopJob?.cancel()
        classroomStopJob = null
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        classroomLastCourseJob?.cancel()
        classroomLastCourseJob = null
        classroomPromoDialogJob?.cancel()
        classroomPromoDialogJob = null
        classroomPromoteJob?.cancel()
        classroomPromoteJob = null
        cookExecuteJob?.cancel()
        cookExecuteJob = null
        // The jobs above were cancelled before they could clear their own loading and open flags,
        // so the flags are reset here.
        vm.updateSpecialty {
            it.copy(
                learnDialogOpen = false,
                learnDialogLoading = false,
                seekDialogOpen = false,
                seekDialogLoading = false,
                seekRequestLoading = false,
                learnExecuting = false,
                cookMethodDialogOpen = false,
                cookActionLoading = false,
                classroomEnterLoadingId = null,
            )
        }
        // Checked by identity because another page's onEnter may already have claimed
        // currentPageActions. Clearing it then would detach that page.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    private fun prepareSpecialtyIfNeeded() {
        val cur = vm.homeUiState.value.specialty
        // Re-entry keeps the cached lists and shows a spinner only when the tab's list is empty.
        // The Classroom tab needs nothing beyond the overview loaded just above.
        if (cur.initialized) {
            loadSpecialtyOverview()
            loadClassroomOverview(showLoading = false, showError = true)
            when (cur.mainTab) {
                SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = cur.seekItems.isEmpty())
                SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = cur.cookItems.isEmpty())
                SpecialtyMainTab.Classroom -> Unit
                else -> loadSpecialtyLearnList(showLoading = cur.learnItems.isEmpty())
            }
            // Receives the state read before the loads above started.
            refreshOpenSpecialtyDialogs(cur)
            return
        }
        // Marked initialized before loading, so the next entry takes the re-entry path even if
        // these loads fail.
        vm.updateSpecialty {
            it.copy(initialized = true)
        }
        loadSpecialtyOverview()
        loadClassroomOverview(showLoading = true, showError = true)
        when (vm.homeUiState.value.specialty.mainTab) {
            SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = true)
            SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = true)
            SpecialtyMainTab.Classroom -> Unit
            else -> loadSpecialtyLearnList(showLoading = true)
        }
    }

}
