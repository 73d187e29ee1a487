package com.dorbevan.tastytown.ui.specialty.actions

import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class SpecialtyActions(val vm: HomeViewModel) : FeatureActions {
    override val vmScope = vm.viewModelScope

    private val specialtyRepo = SpecialtyRepository(vm.catalogOwner)

    private var townHistoryLoadJob: Job? = null
    private var townHistoryRefreshJob: Job? = null
    private var cookDetailLoadJob: Job? = null

    fun openCookDetail(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }
        // A blank code cannot be fetched, so stop before calling the repository.
        if (item.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }

        // Recipes not yet learned open the detail screen without fetching
        if (item.status != SpecialtyRecipeStatus.Learned) {
            navigateTo(Screen.SpecialtyCookDetail(recipeId))
            return
        }

        // Drop any earlier fetch so a slower reply cannot merge stale detail and navigate after a
        // newer tap.
        cookDetailLoadJob?.cancel()
        vm.updateSpecialty {
            it.copy(cookDetailLoading = true, cookDetailMissingRecipeId = null, cookDetailMissingMessage = "")
        }
        cookDetailLoadJob = vmScope.launch {
            when (val result = specialtyRepo.getCookDetail(item.recipeCode)) {
                is ApiResult.Ok -> {
                    // Stamp the fetched detail with the recipe id the screen is opened with.
                    val detail = result.data.detail.copy(recipeId = recipeId)
                    vm.updateSpecialty { old ->
                        old.copy(
                            cookDishDetails = mergeCookDishDetails(old.cookDishDetails, listOf(detail))
                        )
                    }
                    navigateTo(Screen.SpecialtyCookDetail(recipeId))
                }

                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun openTownHistory(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("菜谱不存在")
            return
        }

        navigateTo(Screen.SpecialtyTownHistory(recipeId))
    }

    fun onTownHistoryEnter(recipeId: String) {
        prepareSpecialtyIfNeeded()
        // Cancel the previous timer so that entering again does not leave two refresh loops
        // running.
        townHistoryRefreshJob?.cancel()

        loadTownHistoryPage(recipeId = recipeId, pageIndex = 1)

        // Silently reload the current page every minute while the screen shows this recipe
        townHistoryRefreshJob = vmScope.launch {
            while (isActive) {
                delay(60_000L)
                // Read the page index on each tick so the refresh follows any paging done since
                // entry.
                val page = vm.homeUiState.value.specialty.townHistory
                // The shown page may belong to another recipe by now, so skip this tick but keep
                // the timer running.
                if (page.recipeId != recipeId) continue
                // Skip the tick while a load is still running, so the silent reload never overlaps
                // a visible one.
                if (townHistoryLoadJob?.isActive != true) {
                    loadTownHistoryPage(
                        recipeId = recipeId,
                        pageIndex = page.pageIndex,
                        showLoading = false,
                        showError = false
                    )
                }
            }
        }
    }

    fun onTownHistoryLeave() {
        townHistoryLoadJob?.cancel()
        townHistoryLoadJob = null
        townHistoryRefreshJob?.cancel()
        townHistoryRefreshJob = null
        // The cancelled load no longer finishes, so its loading flags are cleared here.
        vm.updateSpecialty { old ->
            old.copy(
                townHistory = old.townHistory.copy(pageLoading = false, firstLoading = false)
            )
        }
    }
}
