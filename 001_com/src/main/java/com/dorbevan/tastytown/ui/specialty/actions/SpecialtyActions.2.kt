package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// Loads the specialty overview and the learn list, with their state updates and error toasts.
class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository,
) : FeatureActions {
    private var overviewLoadJob: Job? = null
    private var learnListLoadJob: Job? = null

    private fun loadSpecialtyOverview() {
        overviewLoadJob?.cancel()
        vm.updateSpecialty { old -> old.copy(isOverviewLoading = true, errorMessage = null) }
        overviewLoadJob = vmScope.launch {
            when (val result = specialtyRepo.getOverview()) {
                is ApiResult.Ok -> vm.updateSpecialty { old -> recalc(old.applyOverview(result.data)) }
                is ApiResult.Err -> {
                    vm.updateSpecialty {
                        it.copy(
                            isOverviewLoading = false,
                            isOverviewRefreshing = false,
                            errorMessage = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * The default page and sub tab are read from state at call time, not when the class was
     * created.
     */
    private fun loadSpecialtyLearnList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        subTab: SpecialtyLearnSubTab = vm.homeUiState.value.specialty.learnSubTab,
    ) {
        // Cancelling first means an older, slower request can never overwrite the result of a
        // newer one. This also holds when the tab check below returns early.
        learnListLoadJob?.cancel()
        val snapshot = vm.homeUiState.value.specialty
        // Outside the learn tab nothing is loaded, but any in-flight load has already been
        // cancelled.
        if (snapshot.mainTab != SpecialtyMainTab.Learn) return
        // Each sub tab maps to a fixed category string passed to the repository.
        val category = when (subTab) {
            SpecialtyLearnSubTab.Learnable -> "learnable"
            SpecialtyLearnSubTab.One -> "dao1"
            SpecialtyLearnSubTab.Two -> "dao2"
            SpecialtyLearnSubTab.Three -> "dao3"
            SpecialtyLearnSubTab.Four -> "dao4"
            SpecialtyLearnSubTab.Five -> "dao5"
            SpecialtyLearnSubTab.Six -> "dao6"
        }
        // Page and page size are floored at 1, so a page of 0 or -3 is requested as page 1.
        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = snapshot.pageSize.coerceAtLeast(1)
        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    learnSubTab = subTab,
                    currentPage = requestPage,
                    isLearnLoading = showLoading,
                    learnErrorMessage = null,
                )
            )
        }
        learnListLoadJob = vmScope.launch {
            val result = specialtyRepo.getLearnList(category, requestPage, requestPageSize)
            // The request may finish after this job was cancelled. This stops here rather than
            // writing a stale result into state.
            ensureActive()
            // Drop the response if the user has left the learn tab or switched sub tab meanwhile.
            val current = vm.homeUiState.value.specialty
            if (current.mainTab != SpecialtyMainTab.Learn || current.learnSubTab != subTab) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        val mergedItems = mergeSpecialtyItems(old.allItems, result.data.items)
                        recalc(
                            old.copy(
                                allItems = mergedItems,
                                items = result.data.items,
                                emptyIconUrl = result.data.emptyIconUrl,
                                learnEmptyMode = result.data.learnEmptyMode,
                                filteredTotal = result.data.filteredTotal,
                                pageSize = result.data.pageSize,
                                currentPage = result.data.page,
                                isLearnLoading = false,
                                learnLoaded = true,
                                learnErrorMessage = null,
                            ).applyLearnProgress(result.data.learnedCount, result.data.totalCount)
                        )
                    }
                }

                is ApiResult.Err -> {
                    // learnLoaded is set on failure too, so it only marks that a load has
                    // finished.
                    vm.updateSpecialty {
                        recalc(
                            it.copy(
                                isLearnLoading = false,
                                learnLoaded = true,
                                learnErrorMessage = result.message,
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

}
