package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMultiplier
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryRecordUi
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val townHistoryRepo: SpecialtyTownHistoryRepository,
) : FeatureActions {

    private var townHistoryLoadJob: Job? = null

    fun loadTownHistoryPage(
        recipeId: String,
        pageIndex: Int,
        showLoading: Boolean = true,
        showError: Boolean = true,
    ) {
        val currentHistory = vm.homeUiState.value.specialty.townHistory
        // Only the latest request may write the history state.
        townHistoryLoadJob?.cancel()
        // An unknown recipe returns after the cancel above, so any earlier in-flight load is still
        // dropped while the stored history is left as it was.
        val recipeCode = findSpecialtyItem(recipeId)?.recipeCode ?: ""
        if (recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }
        // The stored page size is clamped to at least 1, so a zero or negative size never reaches
        // the repository.
        val requestedPageSize = currentHistory.pageSize.coerceAtLeast(1)
        // The recipe id is written before launching so the error branch can tell whether a newer
        // request has switched recipes since.
        vm.updateSpecialty { old ->
            old.copy(townHistory = old.townHistory.copy(recipeId = recipeId, loading = showLoading))
        }
        townHistoryLoadJob = vmScope.launch {
            val result = townHistoryRepo.getTownHistory(recipeCode, pageIndex, requestedPageSize)
            // The repository call may not stop on cancel, so this check keeps a superseded request
            // from overwriting the newer page once it returns.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    // The dish title is resolved once per response and shared by every row.
                    val dishName = resolveTownHistoryDishTitle(recipeId)
                    val snapshot = result.data
                    // These arguments are positional, so they must follow the declaration order of
                    // the history type's properties; a swap between same-typed fields would still
                    // compile.
                    vm.updateSpecialty { old ->
                        old.copy(
                            townHistory = old.townHistory.copy(
                                recipeId,
                                snapshot.iconUrl,
                                snapshot.pageIndex,
                                snapshot.pageSize,
                                snapshot.totalPages,
                                snapshot.totalCount,
                                snapshot.rows.map { row ->
                                    SpecialtyTownHistoryRecordUi(
                                        dishName,
                                        row.playerId,
                                        if (row.isSelf) resolveCurrentUserName() else row.holderName,
                                        row.isSelf,
                                        row.isFriend,
                                        row.totalRevenue,
                                        row.quality,
                                        row.recordAtEpochMillis,
                                        row.holdDurationMillis,
                                        row.currentRecord,
                                    )
                                },
                                Clock.System.now().toEpochMilliseconds(),
                                false,
                                true,
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On failure the previous rows and page index stay on screen; only the loading
                    // flag is cleared.
                    vm.updateSpecialty { old ->
                        val oldHistory = old.townHistory
                        // A newer request for another recipe keeps its own loading state.
                        if (oldHistory.recipeId == recipeId) {
                            old.copy(townHistory = oldHistory.copy(loading = false))
                        } else {
                            old
                        }
                    }
                    // Silent refreshes pass showError = false to skip the toast.
                    if (showError) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
    }

    fun townHistoryPrevPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        // The loading check stops repeated taps from queuing page moves while a page is in flight,
        // and a blank recipe id means no history has been opened.
        if (history.canPrev && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.pageIndex - 1)
            return
        }
    }

    fun townHistoryNextPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.canNext && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.pageIndex + 1)
            return
        }
    }

    fun townHistoryFirstPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        if (history.pageIndex != 1 && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, 1)
            return
        }
    }

    fun townHistoryLastPage() {
        val history = vm.homeUiState.value.specialty.townHistory
        // Jumping to the last page relies on totalPages from the last successful snapshot.
        if (history.pageIndex != history.totalPages && !history.loading && history.recipeId.isNotBlank()) {
            loadTownHistoryPage(history.recipeId, history.totalPages)
            return
        }
    }

    fun selectCookMultiplier(multiplier: SpecialtyCookMultiplier) {
        vm.updateSpecialty { old -> old.copy(cookMultiplier = multiplier) }
    }

    fun selectClassroomFilter(type: SpecialtyClassroomFilterType) {
        vm.updateSpecialty { old ->
            old.copy(classroomFilterType = type)
        }
        // A new filter can shrink the result set, so the list restarts at page 1 rather than
        // keeping a page that may no longer exist.
        loadClassroomFilteredList(showLoading = true, page = 1)
    }

    fun selectClassroomLevelTab(tab: SpecialtyClassroomLevelTab) {
        vm.updateSpecialty { old ->
            old.copy(classroomLevelTab = tab)
        }
        // The level tab only changes results under the by-level filter on the Classroom tab;
        // elsewhere it is only stored for a later load.
        if (vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
            vm.homeUiState.value.specialty.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel
        ) {
            loadClassroomFilteredList(showLoading = true, page = 1)
        }
    }

    /**
     * Each server-paged tab checks its own loading flag and asks its loader for the page. Only
     * tabs not matched below change currentPage directly.
     */
    fun firstPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            if (s.currentPage > 1 && !s.learnListLoading) loadSpecialtyLearnList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            if (s.currentPage > 1 && !s.seekListLoading) loadSpecialtySeekList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            if (s.currentPage > 1 && !s.cookListLoading) loadSpecialtyCookList(false, 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            if (s.currentPage > 1 && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = 1)
            return
        }
        // Tabs without a loader page locally, so only the index moves.
        vm.updateSpecialty { old -> old.copy(currentPage = 1) }
    }

    fun prevPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            if (s.currentPage > 1 && !s.learnListLoading) loadSpecialtyLearnList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            if (s.currentPage > 1 && !s.seekListLoading) loadSpecialtySeekList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            if (s.currentPage > 1 && !s.cookListLoading) loadSpecialtyCookList(false, s.currentPage - 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            if (s.currentPage > 1 && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = s.currentPage - 1)
            return
        }
        // Clamped so repeated taps on a local tab never go below page 1.
        vm.updateSpecialty { old -> old.copy(currentPage = (old.currentPage - 1).coerceAtLeast(1)) }
    }

    fun nextPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.learnListLoading) loadSpecialtyLearnList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.seekListLoading) loadSpecialtySeekList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.cookListLoading) loadSpecialtyCookList(false, s.currentPage + 1)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = s.currentPage + 1)
            return
        }
        vm.updateSpecialty { old ->
            val tp = resolveTotalPages(old.filteredTotal, old.pageSize)
            // Clamped to the computed total so a local tab never passes its last page.
            old.copy(currentPage = (old.currentPage + 1).coerceAtMost(tp))
        }
    }

    fun lastPage() {
        val s = vm.homeUiState.value.specialty
        if (s.mainTab == SpecialtyMainTab.Learn) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.learnListLoading) loadSpecialtyLearnList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Seek) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.seekListLoading) loadSpecialtySeekList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Cook) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.cookListLoading) loadSpecialtyCookList(false, tp)
            return
        }
        if (s.mainTab == SpecialtyMainTab.Classroom) {
            val tp = resolveTotalPages(s.filteredTotal, s.pageSize)
            if (s.currentPage < tp && !s.classroomCourseListLoading) loadClassroomFilteredList(showLoading = false, page = tp)
            return
        }
        // For a local tab this sets the index straight to the computed last page, even when it is
        // already there.
        vm.updateSpecialty { old -> old.copy(currentPage = resolveTotalPages(old.filteredTotal, old.pageSize)) }
    }

}
