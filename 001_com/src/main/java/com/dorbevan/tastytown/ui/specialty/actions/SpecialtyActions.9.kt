package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewStage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 特色菜 Actions 载体。
 */
class SpecialtyActions : FeatureActions {

    private lateinit var vm: HomeViewModel
    private lateinit var vmScope: CoroutineScope

    private lateinit var specialtyRepo: SpecialtyRepository
    // 特色菜总览请求串行 job：避免页面切换/重复进入导致旧请求覆盖新状态。
    private var specialtyOverviewLoadJob: Job? = null
    private var classroomLevelLoadJob: Job? = null
    private var cookLevelLoadJob: Job? = null
    private var classroomListLoadJob: Job? = null
    private var classroomEvaluateJob: Job? = null
    private var learnDialogLoadJob: Job? = null
    private var learnExecuteJob: Job? = null
    private var shareFetchJob: Job? = null

    /** 特色菜主页：打开“总览卡片”。 */
    fun openOverviewDialog(recipeId: String) {
        val state = vm.homeUiState.value.specialty
        // 优先从当前列表读取，保证 UI 展示数据与点击项一致；缺失时回退全量列表兜底。
        val item = state.visibleItems.firstOrNull { it.id == recipeId } ?: findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("特色菜不存在")
            return
        }
        vm.updateSpecialty { old -> openOverviewState(item, this, old) }
    }

    /** 特色菜总览卡：关闭弹窗。 */
    fun dismissOverviewDialog() {
        vm.updateSpecialty { old -> dismissOverviewState(old) }
    }

    /** 特色菜总览卡：按阶段执行主按钮动作（弹窗/烹饪/课堂）。 */
    fun onOverviewPrimaryAction() {
        // Without an open overview dialog the primary action does nothing.
        val dialog = vm.homeUiState.value.specialty.overviewDialog ?: return
        when (dialog.stage) {
            SpecialtyOverviewStage.Unowned -> {
                vm.updateSpecialty {
                    unownedPrimaryState(it)
                }
                navigateTo(Screen.TempleUpper)
            }
            SpecialtyOverviewStage.Unlearned -> {
                vm.updateSpecialty {
                    unlearnedPrimaryState(it)
                }
                openLearnConfirmDialog(dialog.recipeId)
            }
            SpecialtyOverviewStage.Learned -> {
                vm.updateSpecialty {
                    learnedPrimaryState(it)
                }
                // The tab is read after learnedPrimaryState has run, so it reflects any tab change
                // that update made.
                if (vm.homeUiState.value.specialty.mainTab == SpecialtyMainTab.Classroom) {
                    onStartClass(dialog.recipeId)
                } else {
                    openCookDetail(dialog.recipeId)
                }
            }
        }
    }

    fun openLearnConfirmDialog(recipeId: String) {
        // An unknown recipe opens no dialog and shows no message.
        findSpecialtyItem(recipeId) ?: return
        // Cancelling the earlier load keeps a slow response for a previous recipe from replacing
        // this dialog's data.
        learnDialogLoadJob?.cancel()
        vm.updateSpecialty {
            openLearnConfirmState(it)
        }
        learnDialogLoadJob = vmScope.launch {
            when (val res = specialtyRepo.getLearnDialog(recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = res.data
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(res.toast, res.message)
            }
        }
    }

    fun dismissLearnConfirmDialog() {
        vm.updateSpecialty { dismissLearnConfirmState(it) }
    }

    fun confirmLearnFromDialog() {
        // This snapshot is taken before the request starts, so the list refreshed after success
        // follows the tab and page at confirm time, not where the user is when the response
        // arrives.
        val dialogState = vm.homeUiState.value.specialty
        val dialog = dialogState.learnConfirmDialog ?: return
        // While a submit is in flight, repeated taps are ignored so the learn request is sent only
        // once.
        if (dialog.isSubmitting) return
        val item = findSpecialtyItem(dialog.recipeId)
        if (item == null) {
            AppEventBus.showSnack("学习失败：当前菜谱不存在")
            return
        }
        if (!dialog.canLearn || dialog.learned) {
            return
        }
        // Missing coupons or too low a restaurant star also return silently. The dialog is
        // expected to show why.
        if (
            dialog.couponOwnedCount < dialog.couponNeedCount ||
            dialog.currentRestaurantStar < dialog.requiredRestaurantStar
        ) {
            return
        }
        learnExecuteJob?.cancel()
        vm.updateSpecialty {
            confirmLearnState(dialog, it)
        }
        learnExecuteJob = vmScope.launch {
            when (val res = specialtyRepo.learnExecute(dialog.recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = null
                        ).applyLearnProgress(
                            learnedCount = res.data.learnedCount,
                            totalCount = res.data.totalCount
                        )
                    }
                    // Overview and current tab list are both refreshed without a loading
                    // indicator, so progress updates in place.
                    loadSpecialtyOverview()
                    when (dialogState.mainTab) {
                        SpecialtyMainTab.Learn -> loadSpecialtyLearnList(showLoading = false)
                        SpecialtyMainTab.Seek -> loadSpecialtySeekList(showLoading = false)
                        SpecialtyMainTab.Cook -> loadSpecialtyCookList(showLoading = false)
                        SpecialtyMainTab.Classroom -> loadClassroomFilteredList(
                            showLoading = false,
                            page = dialogState.currentPage
                        )
                    }
                    // A blank server name falls back to the locally known item name.
                    val finalName = if (res.data.dishName.isBlank()) item.name else res.data.dishName
                    // A level below 1 is shown as 1, e.g. a returned 0 displays as "1级".
                    AppEventBus.showSnack(
                        "学习成功：$finalName(${res.data.level.coerceAtLeast(1)}级)"
                    )
                }

                is ApiResult.Err -> {
                    // On failure only the submitting flag is cleared, so the user can retry. If
                    // the dialog was dismissed meanwhile it stays null.
                    vm.updateSpecialty {
                        it.copy(
                            learnConfirmDialog = it.learnConfirmDialog?.copy(
                                isSubmitting = false
                            )
                        )
                    }
                    AppEventBus.toast(res.toast, res.message)
                }
            }
        }
    }

    fun goTempleIdentifyCouponFromLearnDialog() {
        vm.updateSpecialty { goTempleIdentifyState(it) }
        navigateTo(Screen.TempleUpper)
    }

    // ========================= 寻美食（按菜谱） =========================

    /** 特色菜主页：寻美食（按 recipeId），加载第 1 页寻美食弹窗数据。 */
    fun onSeek(recipeId: String) {
        loadSeekDialog(recipeId, 1)
    }

}
