/*
 * Drives the restaurant title screen: it loads pages of titles from the repository, lets the user
 * page through them, and equips or unequips a title, writing each outcome into the shared home UI
 * state held by HomeViewModel. Two job handles keep list loads and equip or unequip requests
 * apart. A new load cancels the previous one, a mutation is refused while a load is showing, and
 * paging or retry is refused while a mutation runs. onEnter registers this object as the current
 * page's actions, and onLeave unregisters it only if it is still the registered one. Errors are
 * stored as the screen's error message and also raised as a toast.
 */
package com.dorbevan.tastytown.ui.title.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestaurantTitleOperationData
import com.dorbevan.tastytown.data.repository.RestaurantTitleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RestaurantTitleActions(
    private val homeVm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: RestaurantTitleRepository
) : FeatureActions {

    /**
     * The running page load; each new load cancels and replaces it, and it is cleared when a load
     * finishes.
     */
    private var loadJob: Job? = null

    /**
     * The running equip or unequip request; while it is active, it blocks loads from onEnter,
     * retry and changePage.
     */
    private var mutationJob: Job? = null

    override fun onEnter() {
        homeVm.currentPageActions = this
        // The page is not refetched while a mutation is still writing its result into the same
        // state.
        if (mutationJob?.isActive != true) loadList(1)
    }

    override fun onLeave() {
        // Only the load is cancelled; a running mutation keeps going and still applies its result.
        loadJob?.cancel()
        loadJob = null

        // Identity check, so that actions another page has already registered are not cleared.
        if (homeVm.currentPageActions === this) {
            homeVm.currentPageActions = null
        }
    }

    fun onNavigateUp() {
        homeVm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        homeVm.navigateTo(screen)
    }

    fun retry() {
        if (mutationJob?.isActive == true) return
        // Reloads the page recorded in state, so after a failed load of page 3, retry fetches page
        // 3 again.
        val pageIndex = homeVm.homeUiState.value.restaurantTitle.pageIndex
        loadList(pageIndex)
    }

    fun firstPage() {
        changePage(1)
    }

    fun previousPage() {
        val current = homeVm.homeUiState.value.restaurantTitle
        // On page 1 the target stays 1, and changePage then ignores it as the page already shown.
        val target = (current.pageIndex - 1).coerceAtLeast(1)
        changePage(target)
    }

    fun nextPage() {
        val current = homeVm.homeUiState.value.restaurantTitle
        // With pageIndex 5 of totalPages 5, the target is 5, and nothing loads.
        val target = (current.pageIndex + 1).coerceAtMost(current.totalPages)
        changePage(target)
    }

    fun lastPage() {
        val current = homeVm.homeUiState.value.restaurantTitle
        changePage(current.totalPages)
    }

    fun equip(titleCode: String) {
        // The request is sent only for a title on the current page that is marked canEquip;
        // otherwise the call does nothing.
        val title = homeVm.homeUiState.value.restaurantTitle.titles
            .firstOrNull { it.titleCode == titleCode && it.canEquip }
            ?: return

        mutate(
            titleCode = titleCode,
            equippedTitle = title,
            request = { repository.equip(titleCode) }
        )
    }

    fun unequip() {
        // Marker code shown as pending while the current title is being removed
        mutate(
            titleCode = "__CURRENT_TITLE__",
            equippedTitle = null,
            request = { repository.unequip() }
        )
    }

    private fun changePage(targetPageIndex: Int) {
        val current = homeVm.homeUiState.value.restaurantTitle
        // Ignored while a load is showing, while a mutation runs, or for the page already shown.
        if (current.loading || mutationJob?.isActive == true || targetPageIndex == current.pageIndex) return
        loadList(targetPageIndex)
    }

    private fun loadList(targetPageIndex: Int) {
        // Cancelled first so that an older response cannot overwrite the newer page.
        loadJob?.cancel()

        prepareForLoad()

        loadJob = scope.launch {
            when (val result = repository.getList(targetPageIndex)) {
                is ApiResult.Ok -> {
                    val data = result.data

                    // Both the global title badge and the page state are replaced; pageIndex is
                    // taken from the response, not from the requested index.
                    homeVm.updateHome { current ->
                        current.copy(
                            globalUiState = current.globalUiState.copy(
                                restTitle = data.currentTitleName,
                                restTitleStyleCode = data.currentTitleStyleCode,
                            ),
                            restaurantTitle = current.restaurantTitle.copy(
                                loading = false,
                                initialized = true,
                                errorMessage = "",
                                pageIndex = data.pageIndex,
                                totalPages = data.totalPages,
                                titles = data.titles,
                            )
                        )
                    }
                }

                is ApiResult.Err -> {
                    homeVm.updateRestaurantTitle { current ->
                        current.copy(
                            loading = false,
                            errorMessage = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // Cleared only when the coroutine reaches its end.
            loadJob = null
        }
    }

    private fun prepareForLoad() {
        homeVm.updateRestaurantTitle { current ->
            current.copy(
                loading = true,
                errorMessage = ""
            )
        }
    }

    private fun mutate(
        titleCode: String,
        equippedTitle: RestaurantTitleItemUi?,
        request: suspend () -> ApiResult<RestaurantTitleOperationData>
    ) {
        // Only one mutation may run at a time, and none may start while a page load is showing.
        if (mutationJob?.isActive == true || homeVm.homeUiState.value.restaurantTitle.loading) return
        // submittingTitleCode marks which row shows as pending until the request ends.
        homeVm.updateRestaurantTitle { current ->
            current.copy(
                submittingTitleCode = titleCode,
                errorMessage = "",
            )
        }

        mutationJob = scope.launch {
            when (val result = request()) {
                is ApiResult.Ok -> {
                    // The badge is set from the locally known item, not from the response; for
                    // unequip, equippedTitle is null, giving an empty name and the style CLASSIC.
                    homeVm.updateHome { current ->
                        current.copy(
                            globalUiState = current.globalUiState.copy(
                                restTitle = equippedTitle?.titleName ?: "",
                                restTitleStyleCode = equippedTitle?.styleCode ?: "CLASSIC",
                            ),
                            restaurantTitle = current.restaurantTitle.applyWearResult(equippedTitle?.titleCode),
                        )
                    }
                    // A fixed message is used when the response's message is blank.
                    AppEventBus.showSnack(result.data.message.ifBlank { "操作成功" })
                }

                is ApiResult.Err -> {
                    // On failure the pending marker is cleared and the error is stored; the title
                    // list is left unchanged.
                    homeVm.updateRestaurantTitle { current ->
                        current.copy(
                            submittingTitleCode = "",
                            errorMessage = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }

            mutationJob = null
        }
    }
}
