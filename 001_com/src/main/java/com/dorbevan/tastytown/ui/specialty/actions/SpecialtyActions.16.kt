package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomTeachState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository
) : FeatureActions {
    private var classroomOverviewLoadJob: Job? = null
    private var classroomPromoteJob: Job? = null

    internal fun recalc(old: SpecialtyUiState): SpecialtyUiState {
        val filtered = (when (old.mainTab) {
            SpecialtyMainTab.Learn -> old.learnItems
            SpecialtyMainTab.Seek -> old.seekItems
            SpecialtyMainTab.Cook -> old.cookItems
            SpecialtyMainTab.Classroom -> {
                when {
                    !old.classroomOpened -> emptyList()
                    // Once the server course list is loading or loaded, or the level filter
                    // applies, the current visible items are kept. Otherwise learned in-warehouse
                    // recipes are filtered locally, sorted by recipe level, then level, both
                    // descending, then by name.
                    old.classroomCourseListLoaded || old.classroomCourseListLoading -> old.visibleItems
                    old.classroomFilterType == SpecialtyClassroomFilterType.ByRecipeLevel -> old.visibleItems
                    else -> {
                        old.allItems
                            .filter { it.classroomInWarehouse && it.status == SpecialtyRecipeStatus.Learned }
                            .sortedWith(
                                compareByDescending<SpecialtyRecipeItem> { it.recipeLevel }
                                    .thenByDescending { it.level }
                                    .thenBy { it.name }
                            )
                    }
                }
            }
        })

        // Lists loaded from the server already hold a single page; local lists are sliced here.
        val useServerPaging = when (old.mainTab) {
            SpecialtyMainTab.Seek -> old.seekListLoaded || old.seekListLoading
            SpecialtyMainTab.Cook -> old.cookListLoaded || old.cookListLoading
            SpecialtyMainTab.Classroom -> old.classroomCourseListLoaded || old.classroomCourseListLoading
            SpecialtyMainTab.Learn -> old.learnListLoaded || old.learnListLoading
        }
        // A negative server total is treated as zero.
        val totalCount = if (useServerPaging) old.filteredTotal.coerceAtLeast(0) else filtered.size
        val totalPages = resolveTotalPages(totalCount, old.pageSize)
        val page = old.currentPage.coerceIn(1, totalPages)
        // Server-paged lists already hold only the current page, so they are used as they are;
        // local lists are sliced. Example: pageSize 10, 25 items, page 3 gives from 20, to 25, so
        // 5 items.
        val pageItems = if (useServerPaging) {
            filtered
        } else {
            // Both bounds are capped at totalCount so subList never goes out of range; when from
            // equals to, the page is empty.
            val from = ((page - 1) * old.pageSize).coerceAtMost(totalCount)
            val to = (from + old.pageSize).coerceAtMost(totalCount)
            if (from < to) filtered.subList(from, to) else emptyList()
        }

        return old.copy(
            filteredTotal = totalCount,
            currentPage = page,
            pageItems = pageItems
        )
    }

    /**
     * Learn and Seek panels always get the same progress counts.
     */
    private fun SpecialtyUiState.applyLearnProgress(learnedCount: Int, totalCount: Int): SpecialtyUiState {
        return copy(
            learnTopPanel = learnTopPanel.copy(learnedCount = learnedCount, totalCount = totalCount),
            seekTopPanel = seekTopPanel.copy(learnedCount = learnedCount, totalCount = totalCount)
        )
    }

    fun onDismissPromoDialog() {
        vm.updateSpecialty { old -> dismissPromoDialogState(old) }
    }

    fun onBuyPromoGoods() {
        val s = vm.homeUiState.value.specialty
        // While a promote request is in flight, buying is ignored.
        if (s.classroomPromoDialog?.isSubmitting == true) return
        // A missing dialog or blank goods code falls back to the default goods code.
        val code = s.classroomPromoDialog?.goodsCode?.takeIf { it.isNotBlank() } ?: "PROP_GOLD_HORN"
        vm.globalPurchaseActions.openGlobalPurchaseDialog(code)
    }

    fun onConfirmPromoDialog() {
        val dialog = vm.homeUiState.value.specialty.classroomPromoDialog ?: return
        // Blocks a second submit while one is pending.
        if (dialog.isSubmitting) return
        if (!dialog.canPromote) {
            AppEventBus.showSnack(dialog.hintText.ifBlank { "暂不可宣传" })
            return
        }
        vm.updateSpecialty { old -> confirmPromoDialogState(old) }

        classroomPromoteJob?.cancel()
        classroomOverviewLoadJob?.cancel()
        // Earlier promote and overview jobs are cancelled first, so a stale response cannot
        // overwrite this result.
        classroomPromoteJob = vmScope.launch {
            when (val result = specialtyRepo.classroomPromote()) {
                is ApiResult.Ok -> {
                    // The overview load is cancelled again before reloading, so only the reload
                    // after this update writes overview state.
                    classroomOverviewLoadJob?.cancel()
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomActiveCourse = result.data.activeCourse.takeUnless { c -> c.status == "EXPIRED" },
                            classroomLessonState = if (result.data.activeCourse.status == "EXPIRED") SpecialtyClassroomTeachState.NotTeaching else SpecialtyClassroomTeachState.InCycle,
                            classroomPromoDialog = null
                        )
                    }
                    loadClassroomOverview(showLoading = false, showError = false)
                    AppEventBus.showSnack(result.data.message.ifBlank { "宣传成功" })
                }

                is ApiResult.Err -> {
                    // Only the submitting flag is reset; if the dialog was dismissed meanwhile it
                    // stays null.
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomPromoDialog = old.classroomPromoDialog?.copy(
                                isSubmitting = false
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }
    fun goLearnFromCookEmpty() {
        // The state is adjusted before switching to the Learn tab.
        vm.updateSpecialty { old -> goLearnFromCookEmptyState(old) }
        selectMainTab(SpecialtyMainTab.Learn)
    }

    fun onShowLearnHelp() {
        vm.explanationActions.open(this, title = "特色菜学习说明", load = specialtyRepo::getLearnExplanation)
    }

    fun onShowSeekHelp() {
        vm.explanationActions.open(this, title = "特色菜求学说明", load = specialtyRepo::getSeekExplanation)
    }

    fun onShowCookHelp() {
        vm.explanationActions.open(this, title = "特色菜烹制说明", load = specialtyRepo::getCookExplanation)
    }

    fun onShowClassroomHelp() {
        vm.explanationActions.open(this, title = "特色菜教室说明", load = specialtyRepo::getClassroomExplanation)
    }
}
