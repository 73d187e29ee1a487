package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import kotlin.ranges.coerceAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val specialtyRepo: SpecialtyRepository,
) : FeatureActions {

    /**
     * One job per load kind. Starting a load cancels the previous one of the same kind, so only
     * the latest result is applied.
     */
    private var learnListLoadJob: Job? = null
    private var seekListLoadJob: Job? = null
    private var cookListLoadJob: Job? = null
    internal var classroomOverviewLoadJob: Job? = null
    private var classroomCourseListLoadJob: Job? = null
    private var classroomStudentsJob: Job? = null
    private var classroomPromoDialogJob: Job? = null

    internal fun loadClassroomOverview(showLoading: Boolean, showError: Boolean = true) {
        classroomOverviewLoadJob?.cancel()
        val snapshot = vm.homeUiState.value.specialty
        // The course list is requested together with the overview only when the Classroom tab is
        // showing.
        val loadCourseList = snapshot.mainTab == SpecialtyMainTab.Classroom
        vm.updateSpecialty { withOverviewLoading(showLoading, loadCourseList, it) }
        classroomOverviewLoadJob = vmScope.launch {
            val result = specialtyRepo.getClassroomOverview(
                snapshot.classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount,
                snapshot.classroomLevelTab.level,
                snapshot.currentPage,
                snapshot.pageSize,
                loadCourseList,
            )
            // Cancellation is checked after the request, so a load cancelled by a newer one never
            // writes a stale result into state.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val current = vm.homeUiState.value.specialty
                    // The active course finished since the overview was last loaded.
                    val cycleEnded = current.classroomActiveCourse != null && result.data.activeCourse == null
                    // Compares live state to the snapshot taken before the request: a tab, filter,
                    // level or page change made while it ran makes this false.
                    val sameListQuery =
                        current.mainTab == snapshot.mainTab &&
                            current.classroomFilterType == snapshot.classroomFilterType &&
                            current.classroomLevelTab == snapshot.classroomLevelTab &&
                            current.currentPage == snapshot.currentPage
                    // The course list only applies to an opened classroom with no active course,
                    // so an in-flight list load is cancelled otherwise.
                    if (!result.data.opened || result.data.activeCourse != null) {
                        classroomCourseListLoadJob?.cancel()
                    }
                    // Student and promo loads belong to the finished course and must not land
                    // afterwards.
                    if (cycleEnded) {
                        classroomStudentsJob?.cancel()
                        classroomPromoDialogJob?.cancel()
                    }
                    vm.updateSpecialty { old ->
                        val next = applyClassroomOverview(old, result.data, sameListQuery)
                        val recalced = recalc(next)
                        recalced
                    }
                    // The list query changed mid-request, so the list is reloaded for the current
                    // page, unless one is already running.
                    if (!sameListQuery &&
                        result.data.opened &&
                        result.data.activeCourse == null &&
                        vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
                        (classroomCourseListLoadJob == null || classroomCourseListLoadJob?.isActive != true)
                    ) {
                        loadClassroomFilteredList(
                            true,
                            vm.homeUiState.value.specialty.currentPage,
                        )
                    }
                    return@launch
                }
                is ApiResult.Err -> {
                    // With showError false a failure leaves state untouched and shows no toast.
                    if (!showError) return@launch
                    vm.updateSpecialty { old ->
                        old.copy(
                            initialLoading = false,
                            loadingMore = false,
                            error = result.message,
                            classroomCourseListLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    private fun loadClassroomCourseList(showLoading: Boolean, page: Int) {
        val uiState = vm.homeUiState.value.specialty
        // Only the recipe-level filter loads the course list here. Other filters get theirs with
        // the overview.
        if (uiState.classroomFilterType != SpecialtyClassroomFilterType.ByRecipeLevel) return
        val level = uiState.classroomLevelTab.level
        classroomCourseListLoadJob?.cancel()
        vm.updateSpecialty { withCourseListLoading(showLoading, page, it) }
        classroomCourseListLoadJob = vmScope.launch {
            val result = specialtyRepo.getClassroomCourseList(level, page, uiState.pageSize)
            ensureActive()
            val newUiState = vm.homeUiState.value.specialty
            // The course list result is dropped if the user left the tab, changed filter or level,
            // moved page, or the classroom closed or got an active course. A request for page 0
            // matches currentPage 1.
            val stillValid = newUiState.mainTab == SpecialtyMainTab.Classroom &&
                newUiState.classroomOpened &&
                newUiState.classroomActiveCourse == null &&
                newUiState.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel &&
                newUiState.classroomLevelTab.level == level &&
                newUiState.currentPage == page.coerceAtLeast(1)
            if (!stillValid) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        val merged = mergeSpecialtyItems(old.allItems, result.data.items)
                        val next = old.copy(
                            pageSize = result.data.pageSize,
                            currentPage = result.data.page,
                            allItems = merged,
                            totalCount = result.data.filteredTotal,
                            items = result.data.items,
                            classroomCourseListError = null,
                            classroomCourseListLoading = false,
                            classroomCourseListLoaded = true,
                        )
                        val recalced = recalc(next)
                        recalced
                    }
                }

                is ApiResult.Err -> {
                    // A failed list load resets paging to page 1 with no items, but keeps
                    // allItems.
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomCourseListLoading = false,
                            classroomCourseListLoaded = false,
                            classroomCourseListError = result.message,
                            currentPage = 1,
                            totalCount = 0,
                            items = emptyList(),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun selectMainTab(tab: SpecialtyMainTab) {
        // Reselecting the current tab is a no-op and triggers no reload.
        if (vm.homeUiState.value.specialty.mainTab == tab) return
        vm.seekReplyActions.close()
        learnListLoadJob?.cancel()
        seekListLoadJob?.cancel()
        cookListLoadJob?.cancel()
        classroomCourseListLoadJob?.cancel()

        vm.explanationActions.closeFor(this)
        // State switches tab before any load starts, because loadClassroomOverview reads mainTab
        // from state to decide whether to request the course list.
        vm.updateSpecialty { old -> withMainTab(tab, old) }
        if (tab == SpecialtyMainTab.Learn) {
            loadSpecialtyLearnList(true, 1)
        } else if (tab == SpecialtyMainTab.Seek) {
            loadSpecialtySeekList(true, 1)
        } else if (tab == SpecialtyMainTab.Cook) {
            loadSpecialtyCookList(true, 1)
        } else if (tab == SpecialtyMainTab.Classroom) {
            loadClassroomOverview(showLoading = true)
        }
    }
}
