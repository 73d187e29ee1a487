package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.state.ActiveSpecialtyCookDialogUiState
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookPrimaryTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpecialtyActions internal constructor(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val specialtyRepo: SpecialtyRepository,
) : FeatureActions {

    /**
     * Kept so a new request can cancel the previous one.
     */
    private var activeCookDialogJob: Job? = null

    private var activeCookDiscardJob: Job? = null

    fun openSeekRepliesFromHome() {
        // Acts only when called from the Home screen.
        if (vm.currentScreen != Screen.Home) return
        navigateTo(Screen.SpecialtyDish)
        // Seek state is reset only if the screen really is SpecialtyDish after navigating.
        if (vm.currentScreen != Screen.SpecialtyDish) return
        vm.updateHome { it.reduceSeekRepliesFromHome() }
    }

    fun openClassroomTabFromHome() {
        vm.updateSpecialty { it.reduceClassroomTab() }
        navigateTo(Screen.SpecialtyDish)
    }

    fun openLearnTabFromHome() {
        openLearnTab(SpecialtyLearnSubTab.Learnable)
    }

    fun openLearnTabFromIdentifyResult(daoNo: Int) {
        // Values 1 to 6 pick the matching tab. Any other value, including zero or negative, falls
        // back to Learnable.
        val tab = when (daoNo) {
            1 -> SpecialtyLearnSubTab.One
            2 -> SpecialtyLearnSubTab.Two
            3 -> SpecialtyLearnSubTab.Three
            4 -> SpecialtyLearnSubTab.Four
            5 -> SpecialtyLearnSubTab.Five
            6 -> SpecialtyLearnSubTab.Six
            else -> SpecialtyLearnSubTab.Learnable
        }
        openLearnTab(tab)
    }

    private fun openLearnTab(learnSubTab: SpecialtyLearnSubTab) {
        vm.updateSpecialty { it.reduceLearnTab(learnSubTab) }
        navigateTo(Screen.SpecialtyDish)
    }

    fun openCookTab() {
        vm.updateSpecialty { it.reduceCookTab() }
        navigateTo(Screen.SpecialtyDish)
        // The cook list is reloaded each time this tab opens.
        loadSpecialtyCookList(true, 1)
    }

    fun openActiveCookDialogFromHome(cookResultId: Long) {
        // A non-positive id has no record to look up, so only the screen opens.
        if (cookResultId <= 0L) {
            navigateTo(Screen.SpecialtyDish)
            return
        }
        // A newer request replaces any pending lookup, so a slow earlier response cannot overwrite
        // the dialog for a later id.
        activeCookDialogJob?.cancel()
        activeCookDialogJob = vmScope.launch {
            when (val result = specialtyRepo.getCookActiveDialog(cookResultId)) {
                is ApiResult.Ok -> vm.updateDialogs { it.withActiveCookDialog(result) }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun dismissActiveCookDialog() {
        vm.updateDialogs { it.reduceDismissCookDialog() }
    }

    fun requestDiscardActiveCook() {
        vm.updateDialogs { it.reduceRequestDiscard() }
    }

    fun cancelDiscardActiveCookConfirm() {
        vm.updateDialogs { it.reduceCancelDiscard() }
    }

    fun openCookTabFromActiveCookDialog() {
        // The dialog is closed first, so it is not left over the cook tab.
        vm.updateDialogs { it.reduceOpenCookTabFromDialog() }
        openCookTab()
    }

    fun confirmDiscardActiveCook() {
        val dialog = vm.homeUiState.value.dialogs.activeSpecialtyCookDialog ?: return
        // A submit already in flight blocks repeat taps until it succeeds or the error path clears
        // the flag.
        if (dialog.submitting) return
        val cookResultId = dialog.currentDish.cookResultId
        // Without a positive record id nothing can be discarded, so the user is asked to refresh
        // instead.
        if (cookResultId <= 0L) {
            AppEventBus.showSnack("当前特色菜记录缺失，请刷新后重试")
            return
        }
        // Cancel any earlier discard, then mark the dialog submitting before launching, so the
        // guard above holds for the whole request.
        activeCookDiscardJob?.cancel()
        vm.updateDialogs { it.reduceConfirmDiscard() }
        activeCookDiscardJob = vmScope.launch {
            when (val result = specialtyRepo.discardCookActive(cookResultId)) {
                is ApiResult.Ok -> {
                    vm.updateHome { it.withDiscardedCookResult(result) }
                    // Blank server messages are not shown.
                    if (result.data.message.isNotBlank()) {
                        AppEventBus.showSnack(result.data.message)
                    }
                }
                is ApiResult.Err -> {
                    // On failure the dialog stays open with submitting cleared, so the user can
                    // retry. If the dialog was dismissed meanwhile, this does nothing.
                    vm.updateDialogs { it.clearActiveCookDialogSubmitting() }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun selectLearnSubTab(tab: SpecialtyLearnSubTab) {
        val uiState = vm.homeUiState.value.specialty
        when (uiState.mainTab) {
            SpecialtyMainTab.Seek -> {
                // Reselecting the same tab reloads only after a failed load, which lets the user
                // retry.
                if (uiState.learnSubTab == tab && uiState.seekListError == null) return
                loadSpecialtySeekList(true, 1, tab)
            }

            SpecialtyMainTab.Learn -> {
                if (uiState.learnSubTab == tab && uiState.learnListError == null) return
                loadSpecialtyLearnList(true, 1, tab)
            }

            else -> Unit
        }
    }

    fun selectCookPrimaryTab(tab: SpecialtyCookPrimaryTab) {
        val uiState = vm.homeUiState.value.specialty
        // Ignored unless the Cook main tab is showing.
        if (uiState.mainTab != SpecialtyMainTab.Cook) return
        if (uiState.cookPrimaryTab == tab && uiState.cookListError == null) return
        loadSpecialtyCookList(true, 1, tab)
    }

    fun selectCookLevelTab(tab: SpecialtyCookLevelTab) {
        val uiState = vm.homeUiState.value.specialty
        if (uiState.mainTab != SpecialtyMainTab.Cook) return
        if (uiState.cookLevelTab == tab && uiState.cookListError == null) return
        // The level tab is passed by name because the third positional argument is the primary
        // tab.
        loadSpecialtyCookList(true, 1, cookLevelTab = tab)
    }

    private fun HomeUiState.reduceSeekRepliesFromHome(): HomeUiState {
        return copy(
            specialty = specialty.copy(
                mainTab = SpecialtyMainTab.Seek,
                selectedSeekPostId = null,
                seekStatusMessage = null,
                seekListError = null,
                seekListEndReachedManually = false,
            ),
        )
    }

    /**
     * Every tab switch clears the seek selection, status, error and manual end flag.
     */
    private fun SpecialtyUiState.reduceClassroomTab(): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Learn,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    private fun SpecialtyUiState.reduceLearnTab(
        learnSubTab: SpecialtyLearnSubTab,
    ): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Learn,
            learnSubTab = learnSubTab,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    private fun SpecialtyUiState.reduceCookTab(): SpecialtyUiState {
        return copy(
            mainTab = SpecialtyMainTab.Cook,
            selectedSeekPostId = null,
            seekStatusMessage = null,
            seekListError = null,
            seekListEndReachedManually = false,
        )
    }

    private fun GlobalDialogsState.reduceDismissCookDialog(): GlobalDialogsState {
        return copy(activeSpecialtyCookDialog = null)
    }

    private fun GlobalDialogsState.reduceRequestDiscard(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(showConfirmDiscard = true) }
    }

    private fun GlobalDialogsState.reduceCancelDiscard(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(showConfirmDiscard = false) }
    }

    private fun GlobalDialogsState.reduceOpenCookTabFromDialog(): GlobalDialogsState {
        return copy(activeSpecialtyCookDialog = null)
    }

    private fun GlobalDialogsState.reduceConfirmDiscard(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(showConfirmDiscard = false, submitting = true) }
    }

    private fun GlobalDialogsState.withActiveCookDialog(
        result: ApiResult.Ok<SpecialtyCookOccupiedDishUi>,
    ): GlobalDialogsState {
        return copy(
            activeSpecialtyCookDialog = ActiveSpecialtyCookDialogUiState(
                currentDish = result.data,
            ),
        )
    }

    private fun GlobalDialogsState.clearActiveCookDialogSubmitting(): GlobalDialogsState {
        return updateActiveCookDialog { it.copy(submitting = false) }
    }

    private fun HomeUiState.withDiscardedCookResult(
        result: ApiResult.Ok<SpecialtyRepository.CookActiveDiscardData>,
    ): HomeUiState {
        // The server reports what is now cooking. The dialog and occupied dish are cleared, and
        // the status, countdown and result text are reset to empty or zero.
        return copy(
            dialogs = dialogs.copy(activeSpecialtyCookDialog = null),
            globalUiState = globalUiState.copy(
                activeCookResultId = result.data.cookingCookResultId,
                activeCookRecipeName = result.data.cookingRecipeName,
                activeCookStatus = "",
                activeCookFinishCountdownSeconds = 0,
                activeCookResultText = "",
            ),
            specialty = specialty.copy(cookOccupiedDish = null),
        )
    }

    /**
     * Returns the state unchanged when no dialog is open, so late callbacks cannot bring back a
     * dismissed dialog.
     */
    private inline fun GlobalDialogsState.updateActiveCookDialog(
        transform: (ActiveSpecialtyCookDialogUiState) -> ActiveSpecialtyCookDialogUiState,
    ): GlobalDialogsState {
        val current = activeSpecialtyCookDialog ?: return this
        return copy(activeSpecialtyCookDialog = transform(current))
    }
}
