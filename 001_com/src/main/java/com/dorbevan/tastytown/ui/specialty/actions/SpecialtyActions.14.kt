package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomFilterType
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository,
) : FeatureActions {

    private var classroomOverviewLoadJob: Job? = null
    private var classroomCourseListLoadJob: Job? = null

    private var classroomUpgradeJob: Job? = null
    private var classroomStopJob: Job? = null

    fun upgradeClassroomWithTeacherCert(goodsId: Long) {
        // Non-positive ids are ignored without touching any state.
        if (goodsId <= 0L) return
        // Only one upgrade runs at a time; repeated taps while it is in flight are ignored.
        if (classroomUpgradeJob?.isActive == true) return

        vm.updateSpecialty { it.copy(classroomOverviewLoading = true) }
        vm.updateDialogs { dialogs ->
            val dialog = dialogs.goodsSelectDialog
            // Only the classroom-upgrade dialog is marked as paying; any other goods dialog is
            // left as is.
            if (dialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                dialogs.copy(goodsSelectDialog = dialog.copy(isPaying = true))
            } else dialogs
        }

        // Cancel pending loads so their older results cannot land after, and overwrite, the
        // overview this upgrade returns.
        classroomOverviewLoadJob?.cancel()
        classroomCourseListLoadJob?.cancel()

        classroomUpgradeJob = vmScope.launch {
            val r = specialtyRepo.classroomUpgrade(goodsId)
            // If this job was cancelled while the request was in flight, stop here so a late
            // response never overwrites newer state.
            currentCoroutineContext().ensureActive()
            when (r) {
                is com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok -> {
                    // Cancel again, because a load may have started while the upgrade request was
                    // running.
                    classroomOverviewLoadJob?.cancel()

                    // Close the dialog only if it is still the upgrade dialog.
                    if (vm.homeUiState.value.dialogs.goodsSelectDialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                        vm.goodsActions.closeGoodsSelect()
                    }

                    vm.updateSpecialty { old ->
                        val applied = old.applyClassroomOverview(r.data.overview, allowCourseList = (r.data.overview.courseList?.page == old.currentPage))
                        recalc(applied.copy(classroomOverviewLoading = false))
                    }

                    // 仅在仍停留于教室页且没有进行中的课程时，检查返回的课程列表是否与当前筛选一致
                    if (vm.currentPageActions === this@SpecialtyActions &&
                        vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom &&
                        r.data.overview.activeCourse == null
                    ) {
                        val curSt = vm.homeUiState.value.specialty
                        val cl = r.data.overview.courseList
                        // The list is kept only if its mode, its level (checked only when not
                        // sorted by student count) and its page all match the current filter.
                        // Otherwise the overview is reloaded without a spinner.
                        val allowCourseList = cl != null &&
                            cl.byStudentCount == (curSt.classroomFilterType == SpecialtyClassroomFilterType.ByStudentCount) &&
                            (cl.byStudentCount || cl.level == curSt.classroomLevelTab.level) &&
                            cl.page == curSt.currentPage

                        if (!allowCourseList) {
                            loadClassroomOverview(false)
                        }
                    }
                    val msg = r.data.message.ifBlank { "教室升级成功" }
                    com.dorbevan.tastytown.core.event.AppEventBus.showSnack(msg)
                }

                is com.dorbevan.tastytown.data.network.model.common.ApiResult.Err -> {
                    vm.updateSpecialty { old -> old.copy(classroomOverviewLoading = false) }
                    vm.updateDialogs { dialogs ->
                        val dialog = dialogs.goodsSelectDialog
                        if (dialog?.itemAction == GoodsSelectItemAction.ClassroomUpgrade) {
                            dialogs.copy(goodsSelectDialog = dialog.copy(isPaying = false))
                        } else dialogs
                    }
                    com.dorbevan.tastytown.core.event.AppEventBus.toast(r.toast, r.message)
                    // Skip the reload if the user has already left this feature.
                    if (vm.currentPageActions !== this@SpecialtyActions) return@launch
                    val curTab = vm.homeUiState.value.specialty.mainTab
                    if (curTab == SpecialtyMainTab.Classroom) {
                        loadClassroomOverview(false)
                    }
                }
            }
        }
    }

    fun onOpenStopConfirm() {
        val st = vm.homeUiState.value.specialty
        val ac = st.classroomActiveCourse ?: return
        if (!ac.canStop) return
        vm.updateSpecialty { it.copy(classroomStopConfirmVisible = true) }
    }

    fun onDismissStopConfirm() {
        vm.updateSpecialty { it.copy(classroomStopConfirmVisible = false) }
    }

    fun onConfirmStopTeaching() {
        // Re-check the active course here, since state may have changed after the confirm dialog
        // opened.
        if (classroomStopJob?.isActive == true) return
        val st = vm.homeUiState.value.specialty
        val ac = st.classroomActiveCourse ?: return
        if (!ac.canStop) return

        vm.updateSpecialty { it.copy(classroomStopping = true) }

        classroomOverviewLoadJob?.cancel()

        classroomStopJob = vmScope.launch {
            when (val r = specialtyRepo.classroomStop()) {
                is ApiResult.Ok -> {
                    classroomOverviewLoadJob?.cancel()
                    // Clear all course-list and start/stop state and go back to page 1, which
                    // matches the reload below.
                    vm.updateSpecialty { old ->
                        recalc(
                            old.applyClassroomOverview(r.data.overview).copy(
                                classroomActiveCourse = null,
                                classroomCourseListLoading = false,
                                classroomStartConfirmVisible = false,
                                classroomStarting = false,
                                classroomStartTarget = null,
                                classroomCourseListError = null,
                                classroomCourseList = emptyList(),
                                classroomCourseTotal = 0,
                                classroomTotalPages = 0,
                                classroomCourseCount = 0,
                                classroomStopResult = null,
                                classroomStopConfirmVisible = false,
                                classroomStopping = false,
                                currentPage = 1,
                            )
                        )
                    }

                    // ✅ 停课后立刻刷新列表
                    loadClassroomFilteredList(showLoading = false, page = 1)

                    AppEventBus.showSnack(r.data.message.ifBlank { "已停课" })
                }

                is ApiResult.Err -> {
                    // On failure only the dialog and spinner are reset; the active course stays as
                    // it was.
                    vm.updateSpecialty { old -> old.copy(classroomStopConfirmVisible = false, classroomStopping = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }
}
