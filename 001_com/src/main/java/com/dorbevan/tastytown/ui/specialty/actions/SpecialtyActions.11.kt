package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {

    private val specialtyRepo = vm.specialtyRepo

    private var classroomCourseListLoadJob: Job? = null

    private fun loadClassroomStudyRequestList(showLoading: Boolean, page: Int) {
        val st = vm.homeUiState.value.specialty
        if (st.classroomFilterType != SpecialtyClassroomFilterType.ByStudentCount) return

        // Cancelling the previous load keeps an older page's response from overwriting the state
        // of a newer request.
        classroomCourseListLoadJob?.cancel()
        vm.updateSpecialty {
            recalc(
                it.copy(
                    classroomOverviewLoading = showLoading,
                    classroomOverviewError = null,
                    currentPage = page.coerceAtLeast(1)
                )
            )
        }

        classroomCourseListLoadJob = vmScope.launch {
            // pageSize is read from the state before this update, so it is the last size the
            // server reported.
            val result = specialtyRepo.getClassroomStudyRequestList(page = page, pageSize = st.pageSize)
            // A load cancelled during the request stops here, before it can touch state.
            ensureActive()
            // Drop the response if the user has left this list view or moved to another page meanwhile.
            val latest = vm.homeUiState.value.specialty
            if (
                latest.mainTab != SpecialtyMainTab.Classroom ||
                !latest.classroomOpened ||
                latest.classroomActiveCourse != null ||
                latest.classroomFilterType != SpecialtyClassroomFilterType.ByStudentCount ||
                latest.currentPage != page.coerceAtLeast(1)
            ) return@launch

            when (result) {
                is ApiResult.Ok -> {
                    val pageData = result.data
                    val rows = pageData.items
                    val totalCount = pageData.filteredTotal
                    // The stored page is the one the server returned, which may differ from the
                    // page requested.
                    val currentPage = pageData.page
                    vm.updateSpecialty {
                        recalc(
                            it.copy(
                                classroomStudyRequestList = rows,
                                totalCount = totalCount,
                                currentPage = currentPage,
                                pageSize = pageData.pageSize,
                                classroomOverviewLoaded = true,
                                classroomOverviewLoading = false,
                                classroomOverviewError = null
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On error the list, total and page are reset to page 1, and
                    // classroomOverviewLoaded becomes false, so loadClassroomFilteredList returns
                    // early until something else sets it true again.
                    vm.updateSpecialty {
                        it.copy(
                            classroomOverviewLoading = false,
                            classroomOverviewLoaded = false,
                            classroomOverviewError = result.message,
                            classroomStudyRequestList = emptyList(),
                            totalCount = 0,
                            currentPage = 1
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    internal fun loadClassroomFilteredList(showLoading: Boolean, page: Int) {
        val st = vm.homeUiState.value.specialty
        if (st.mainTab != SpecialtyMainTab.Classroom) return
        if (!st.classroomOverviewLoaded) return
        if (!st.classroomOpened) return
        if (st.classroomActiveCourse != null) return

        when (st.classroomFilterType) {
            SpecialtyClassroomFilterType.ByRecipeLevel -> loadClassroomCourseList(showLoading, page)
            SpecialtyClassroomFilterType.ByStudentCount -> loadClassroomStudyRequestList(showLoading, page)
        }
    }

    fun onSeekBuyHorn() {
        val st = vm.homeUiState.value.specialty
        val dialogState = st.seekMatchDialog
        if (dialogState?.isBroadcastSubmitting == true) return
        // Falls back to the fixed code when no dialog is open or its goods code is blank.
        val goodsCode = dialogState?.goodsCode?.takeIf { it.isNotBlank() } ?: "PROP_GOLD_HORN"
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    fun startCookFromDetail(recipeId: String) {
        val st = vm.homeUiState.value.specialty
        // Only one cook submission runs at a time.
        if (st.cookSubmittingRecipeId != null) return
        val detail = st.cookDishDetails.firstOrNull { it.recipeId == recipeId }
        if (detail == null) {
            AppEventBus.showSnack("缺少烹制详情数据，请返回重试")
            return
        }
        val multiplier = st.cookSelectedMultiplier
        val shortages = detail.ingredients.mapNotNull { ing ->
            val need = multiplier.requiredCount(ing.needPerBatch)
            val owned = ing.ownedCount.coerceAtLeast(0)
            // Owned counts below zero count as zero. If need is 6 and owned is 4, the lack is 2;
            // if owned is -1, the lack is 6.
            val lack = (need - owned).coerceAtLeast(0)
            if (lack <= 0) null else IngredientShortage(name = ing.name, lackCount = lack)
        }
        val voucherPlan = detail.voucherPlans.firstOrNull { it.multiplier == st.cookSelectedMultiplier.apiCode }
        val canUseVoucherNow = voucherPlan?.canUseIngredientVoucher ?: false
        // Shortages block cooking only when the selected multiplier's voucher plan is missing or
        // disallows vouchers, and only the first shortage is reported.
        if (shortages.isNotEmpty() && !canUseVoucherNow) {
            val s = shortages.first()
            AppEventBus.showSnack("缺：${s.name} x${s.lackCount}")
            return
        }
        executeCookFromDetail(recipeId, discardCurrent = false)
    }

}
