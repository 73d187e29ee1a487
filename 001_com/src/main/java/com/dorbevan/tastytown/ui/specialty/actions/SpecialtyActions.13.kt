package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SpecialtyActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val specialtyRepo: SpecialtyRepository,
) : FeatureActions {

    internal var classroomOverviewLoadJob: Job? = null
    private var classroomStartDialogJob: Job? = null
    internal var classroomStartJob: Job? = null
    private var classroomLastCourseJob: Job? = null

    fun onConfirmDiscardAndCook() {
        val snapshot = vm.homeUiState.value.specialty
        // Ignored while a cook submission is in flight or when the pending recipe id is blank.
        if (snapshot.cookSubmittingRecipeId != null) return
        val dialog = snapshot.cookReplaceConfirmDialog ?: return
        val recipeId = dialog.pendingRecipeId
        if (recipeId.isBlank()) return
        executeCookFromDetail(recipeId = recipeId, discardCurrent = true)
    }

    fun onStartClass(recipeId: String) {
        val recipe = findSpecialtyItem(recipeId)
        if (recipe == null) {
            AppEventBus.showSnack("当前菜谱不存在")
            return
        }
        // The previous dialog request is cancelled, so a slower reply for another recipe cannot
        // replace this one.
        classroomStartDialogJob?.cancel()
        classroomStartDialogJob = vmScope.launch {
            when (val result = specialtyRepo.getClassroomStartDialog(recipeId)) {
                is ApiResult.Ok -> {
                    vm.updateGlobal { old ->
                        old.copy(
                            stamina = result.data.stamina,
                        )
                    }
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomStartDialog = result.data.dialog,
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Also clears the submitting flag, so the next open starts from idle.
     */
    fun onDismissStartClassDialog() {
        vm.updateSpecialty { old ->
            old.copy(
                classroomStartDialog = null,
                classroomStartSubmitting = false,
            )
        }
    }

    fun onGoGetStartClassCoupon() {
        val dialog = vm.homeUiState.value.specialty.classroomStartDialog ?: return
        // Taps are ignored while the dialog is submitting.
        if (dialog.isSubmitting) return
        // The dialog is closed before navigating, so it is not still open afterwards.
        vm.updateSpecialty { old -> old.copy(classroomStartDialog = null) }
        navigateTo(Screen.TempleUpper)
    }

    fun onSupplementStartClassStamina() {
        val dialog = vm.homeUiState.value.specialty.classroomStartDialog ?: return
        if (dialog.isSubmitting) return
        vm.goodsActions.openStaminaSupplement()
    }

    fun onConfirmStartClass() {
        val snapshot = vm.homeUiState.value
        val dialog = snapshot.specialty.classroomStartDialog ?: return
        if (dialog.isSubmitting) return
        // A zero or negative requirement still demands one unit, so a need of 0 becomes 1. Owned
        // counts below zero are treated as 0, so -3 owned against a need of 2 fails the check.
        val needStamina = dialog.staminaNeedCount.coerceAtLeast(1)
        val ownedStamina = snapshot.globalUiState.stamina.coerceAtLeast(0)
        if (ownedStamina < needStamina) {
            AppEventBus.showSnack("体力不足，无法开课")
            // Writes the clamped stamina count back into the open dialog so it shows the figure
            // the check used.
            vm.updateSpecialty { old ->
                old.copy(classroomStartDialog = old.classroomStartDialog?.copy(staminaOwnedCount = ownedStamina))
            }
            return
        }
        val needCoupon = dialog.couponNeedCount.coerceAtLeast(1)
        val ownedCoupon = dialog.couponOwnedCount.coerceAtLeast(0)
        if (ownedCoupon < needCoupon) {
            AppEventBus.showSnack("残券不足，无法开课")
            // The stamina count is written back too, keeping both figures in step with this check.
            vm.updateSpecialty { old ->
                old.copy(
                    classroomStartDialog = old.classroomStartDialog?.copy(
                        couponOwnedCount = ownedCoupon,
                        staminaOwnedCount = ownedStamina,
                    )
                )
            }
            return
        }
        // Returns before the submitting flag is set, so a missing access token leaves the dialog
        // usable.
        val access = TokenManager.currentAccess() ?: return
        vm.updateSpecialty { old -> old.copy(classroomStartSubmitting = true) }
        // Any earlier start request and any pending overview load are cancelled, so only this
        // launch's outcome is applied.
        classroomStartJob?.cancel()
        classroomOverviewLoadJob?.cancel()
        classroomStartJob = vmScope.launch {
            confirmStartClassRequest(access = access, actions = this@SpecialtyActions, dialog = dialog)
        }
    }

    fun onViewLastClassDetail() {
        val snapshot = vm.homeUiState.value.specialty
        // A repeat tap while loading is ignored, so only one request runs at a time.
        if (snapshot.classroomLastCourseLoading) return
        classroomLastCourseJob?.cancel()
        vm.updateSpecialty { old ->
            old.copy(classroomLastCourseLoading = true)
        }
        classroomLastCourseJob = vmScope.launch {
            when (val result = specialtyRepo.getClassroomLastCourse()) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomLastCourseLoading = false,
                            classroomLastCourseDialog = result.data.dialog,
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        old.copy(
                            classroomLastCourseLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onDismissLastClassDetail() {
        vm.updateSpecialty { old ->
            old.copy(classroomLastCourseDialog = null)
        }
    }

    fun onOpenClassroom() {
        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.classroomOpened) {
            AppEventBus.showSnack("教室已开通")
            return
        }
        val requiredCertId = snapshot.classroomRequiredCertificateGoodsId
        // A positive goods id means the required certificate is known, so upgrading is tried
        // directly. Zero or below falls back to the purchase dialog.
        if (requiredCertId > 0L) {
            upgradeClassroomWithTeacherCert(requiredCertId)
            return
        }
        onGoGetTeacherCertificate()
    }

    fun onGoGetTeacherCertificate() {
        val targetGoodsCode = vm.homeUiState.value.specialty.classroomRequiredCertificateGoodsCode
            .ifBlank { "PROP_TEACH_CERT_LV1" }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(targetGoodsCode)
    }

    fun onUpgradeClassroomLevel() {
        val snapshot = vm.homeUiState.value.specialty
        if (!snapshot.classroomOverviewLoaded) return
        if (!snapshot.classroomOpened) return
        if (snapshot.classroomUpgradeSubmitting) return

        val stats = snapshot.classroomStats
        if (stats.maxLevelReached) {
            AppEventBus.showSnack("教室已达到最高级")
            return
        }

        val targetLevel = snapshot.classroomRequiredCertificateTargetLevel
        // A non-positive target level is handled the same as the maximum level.
        if (targetLevel <= 0) {
            AppEventBus.showSnack("教室已达到最高级")
            return
        }
        // Target levels above 6 map to the level-6 code. For example, 9 gives
        // "CLASSROOM_TEACHER_CERT_LV6".
        val certGoodsCode = "CLASSROOM_TEACHER_CERT_LV${targetLevel.coerceIn(1, 6)}"
        vm.goodsActions.openGoodsSelect(certGoodsCode, GoodsSelectItemAction.ClassroomUpgrade)
    }

}
