package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository,
) : FeatureActions {

    /**
     * Holds only the latest seek-list load, so at most one is in flight.
     */
    private var seekListLoadJob: Job? = null

    private fun loadSpecialtySeekList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        subTab: SpecialtyLearnSubTab = vm.homeUiState.value.specialty.learnSubTab,
        showError: Boolean = true,
    ) {
        // Cancel before the tab check, so a pending load is dropped even when this call then
        // returns without loading.
        seekListLoadJob?.cancel()

        val snapshot = vm.homeUiState.value.specialty
        if (snapshot.mainTab != SpecialtyMainTab.Seek) return

        val requestTab = when (subTab) {
            // Learnable and One both request the same "dao1" list.
            SpecialtyLearnSubTab.Learnable, SpecialtyLearnSubTab.One -> "dao1"
            SpecialtyLearnSubTab.Two -> "dao2"
            SpecialtyLearnSubTab.Three -> "dao3"
            SpecialtyLearnSubTab.Four -> "dao4"
            SpecialtyLearnSubTab.Five -> "dao5"
            SpecialtyLearnSubTab.Six -> "dao6"
        }

        // Page or page size of zero or less is sent as 1.
        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = snapshot.pageSize.coerceAtLeast(1)
        // Search keyword and filtered ids are cleared before the request, so a reload always shows
        // the unfiltered list.
        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    learnSubTab = subTab,
                    currentPage = requestPage,
                    isLoading = showLoading,
                    errorMessage = null,
                    searchKeyword = null,
                    filteredRecipeIds = emptyList(),
                    emptyIconUrl = null,
                )
            )
        }

        seekListLoadJob = vmScope.launch {
            val result = specialtyRepo.getSeekList(requestTab, requestPage, requestPageSize)
            // A newer call cancels this job while the request is in flight; this stops its stale
            // result from being applied.
            ensureActive()

            // Drop the response if the user left the seek tab or switched sub tab meanwhile.
            val current = vm.homeUiState.value.specialty
            if (current.mainTab != SpecialtyMainTab.Seek || current.learnSubTab != subTab) return@launch

            when (result) {
                is ApiResult.Ok -> vm.updateSpecialty { old ->
                    recalc(
                        old.copy(
                            pageSize = result.data.pageSize,
                            currentPage = result.data.page,
                            allItems = mergeSpecialtyItems(old.allItems, result.data.items),
                            items = result.data.items,
                            isLoading = false,
                            hasLoaded = true,
                            errorMessage = null,
                            filteredTotal = result.data.filteredTotal,
                            emptyMode = result.data.seekEmptyMode,
                            emptyIconUrl = result.data.seekEmptyIconUrl,
                        ).applyLearnProgress(
                            learnedCount = result.data.learnedCount,
                            totalCount = result.data.totalCount,
                        )
                    )
                }
                is ApiResult.Err -> {
                    vm.updateSpecialty { old ->
                        recalc(
                            old.copy(
                                isLoading = false,
                                hasLoaded = true,
                                errorMessage = result.message,
                            )
                        )
                    }
                    // The error is stored in state either way; showError only controls the toast.
                    if (showError) AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Reloads each dialog that is open in the snapshot; dialogs with a blank recipe id are
     * skipped.
     */
    private fun refreshOpenSpecialtyDialogs(snapshot: SpecialtyUiState) {
        snapshot.learnConfirmDialog?.recipeId?.takeIf { it.isNotBlank() }?.let { openLearnConfirmDialog(it) }
        snapshot.seekMatchDialog?.takeIf { it.recipeId.isNotBlank() }?.let { dialog ->
            loadSeekDialog(dialog.recipeId, dialog.currentPage.coerceAtLeast(1))
        }
        snapshot.classroomStartDialog?.recipeId?.takeIf { it.isNotBlank() }?.let { onStartClass(it) }
        snapshot.classroomPromoDialog?.let { onOpenPromoDialog() }
    }
}
