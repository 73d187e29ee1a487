/*
 * Drives the home screen's today-menu management page by loading an overview and a paged recipe
 * list from the front-menu repository into the view model's state through updateTodayMenuManage.
 * User actions first rewrite tab, filter, search, page or replace fields in that state, then call
 * loadList, which builds its query from the state. Mutations go through submitMutation, whose
 * submitting flag turns away further mutations and some dialog changes while one is pending.
 * onEnter and onLeave bump pageSession and toggle active, and overview results from an older
 * session are dropped. Replace mode keeps the target item and its return page while the user
 * browses the recipes that can be listed.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.FrontMenuMutationResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FrontMenuRepository
import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.data.repository.WeatherRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.TodayMenuFeatureMatchMode
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.home.contract.TodayMenuQualityFilter
import com.dorbevan.tastytown.ui.home.contract.TodayMenuSearchScope
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.home.state.TodayMenuManageUiState
import com.dorbevan.tastytown.ui.weather.state.CurrentPeriodOrderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registers itself as the view model's current page actions in onEnter and unregisters in onLeave;
 * vm, weatherRepo, active, pageSession and loadOverview are internal, so other code in the module
 * can reach them.
 */
internal class TodayMenuManageActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val frontMenuRepo: FrontMenuRepository,
    private val recipeRepo: RecipeRepository,
    internal val weatherRepo: WeatherRepository,
) : FeatureActions {

    /**
     * loadOverview cancels this before each launch, so only the newest overview request is
     * tracked.
     */
    private var overviewJob: Job? = null
    /**
     * Cancelled by every loadList call before a new query starts, and by onLeave.
     */
    private var listJob: Job? = null
    /**
     * Cleared by loadList, closeRecipeIntro and onLeave, so a pending detail fetch is dropped
     * whenever the list or the page changes.
     */
    private var recipeDetailJob: Job? = null
    /**
     * Bumped by every selectPrimaryTab call, including the automatic one in loadOverview;
     * loadOverview compares the value at launch with the value on result to tell whether a tab was
     * picked meanwhile.
     */
    private var primaryTabSelectionVersion = 0

    /**
     * True only between onEnter and onLeave; a successful overview result is ignored while false.
     */
    internal var active: Boolean = false
    /**
     * Bumped on both enter and leave, so a request from one visit never matches later: entering
     * gives 3, leaving 4, re-entering 5, and a request tagged 3 is stale in both later sessions.
     */
    internal var pageSession: Int = 0

    /**
     * The session is bumped before the loads start so they capture the new value; weather is
     * fetched only if it has never loaded and no fetch is already running.
     */
    override fun onEnter() {
        pageSession += 1
        active = true
        vm.setCurrentPageActions(this)
        loadOverview()
        loadList()
        val weather = vm.homeUiState.value.weather
        if (!weather.initialized && !weather.loading) {
            // Marking loading before launching keeps a second onEnter during the fetch from
            // starting another one.
            vm.updateWeather { it.copy(loading = true, error = null) }
            vmScope.launch {
                when (val result = weatherRepo.getWeather()) {
                    is ApiResult.Ok -> vm.updateWeather { result.data.asLoaded() }

                    is ApiResult.Err -> {
                        // initialized is left untouched on error, so the next onEnter tries again.
                        vm.updateWeather { it.copy(loading = false) }
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
        }
    }

    /**
     * Cancels all three jobs and clears dialogs, the recipe intro and replace mode, but keeps tab,
     * filters, page and items for the next visit.
     */
    override fun onLeave() {
        pageSession += 1
        active = false
        overviewJob?.cancel()
        overviewJob = null
        listJob?.cancel()
        listJob = null
        recipeDetailJob?.cancel()
        recipeDetailJob = null
        vm.updateTodayMenuManage {
            it.copy(
                loading = false,
                submitting = false,
                recipeIntro = null,
                replaceTarget = null,
                replaceCandidate = null,
                replaceReturnPage = 1,
                showReplaceConfirm = false,
                showBatchUnlistConfirm = false,
                includeLockedOnBatchUnlist = false,
            )
        }
        vm.setCurrentPageActions(null)
    }

    /**
     * Resets filters and search on every tab change. Going back to CurrentMenu during a replace
     * restores the page the replace began on, e.g. started from page 3 gives page 3, and ends
     * replace mode; AvailableRecipes keeps the target and return page; any other case starts at
     * page 1.
     */
    fun selectPrimaryTab(tab: TodayMenuManagePrimaryTab) {
        primaryTabSelectionVersion += 1
        vm.updateTodayMenuManage {
            val keepReplacePage = it.replaceTarget != null &&
                tab == TodayMenuManagePrimaryTab.CurrentMenu
            val staysInReplace = tab == TodayMenuManagePrimaryTab.AvailableRecipes
            it.copy(
                primaryTab = tab,
                qualityFilter = TodayMenuQualityFilter.All,
                currentPage = if (keepReplacePage) it.replaceReturnPage else 1,
                replaceTarget = if (staysInReplace) it.replaceTarget else null,
                replaceCandidate = null,
                replaceReturnPage = if (staysInReplace) it.replaceReturnPage else 1,
                showReplaceConfirm = false,
                searchQuery = "",
                searchScope = TodayMenuSearchScope.Name,
                searchFeatureTags = emptyList(),
                featureMatchMode = TodayMenuFeatureMatchMode.Any,
            )
        }
        // The loading flag is shown here because the whole list changes kind.
        loadList(showLoading = true)
    }

    /**
     * Page goes back to 1 because the filtered list may have fewer pages than the current page.
     */
    fun selectQualityFilter(filter: TodayMenuQualityFilter) {
        vm.updateTodayMenuManage {
            it.copy(qualityFilter = filter, currentPage = 1)
        }
        loadList()
    }

    /**
     * Only the field for the chosen scope is kept: Name trims the query, and Feature removes
     * duplicate tags, keeping first occurrences, and keeps at most five, e.g. [a,b,a,c,d,e,f]
     * becomes [a,b,c,d,e]. The quality filter is reset and the page returns to 1.
     */
    fun applySearch(
        query: String,
        scope: TodayMenuSearchScope,
        featureTags: List<String>,
        matchMode: TodayMenuFeatureMatchMode,
    ) {
        vm.updateTodayMenuManage {
            it.copy(
                qualityFilter = TodayMenuQualityFilter.All,
                searchQuery = if (scope == TodayMenuSearchScope.Name) query.trim() else "",
                searchScope = scope,
                searchFeatureTags = if (scope == TodayMenuSearchScope.Feature) {
                    featureTags
                        .distinct()
                        .take(5)
                } else emptyList(),
                featureMatchMode = if (scope == TodayMenuSearchScope.Feature) {
                    matchMode
                } else TodayMenuFeatureMatchMode.Any,
                currentPage = 1,
            )
        }
        loadList()
    }

    fun firstPage() {
        updatePage(page = 1)
    }

    /**
     * Clamped at 1; on page 1 updatePage sees the same page and does nothing.
     */
    fun previousPage() {
        val current = vm.homeUiState.value.todayMenuManage.currentPage
        updatePage(page = (current - 1).coerceAtLeast(1))
    }

    /**
     * hasMore comes from the last list response, so this never asks past the server's last page.
     */
    fun nextPage() {
        val state = vm.homeUiState.value.todayMenuManage
        if (!state.hasMore) return
        updatePage(page = state.currentPage + 1)
    }

    fun lastPage() {
        val state = vm.homeUiState.value.todayMenuManage
        // Ceiling division: total 21 with pageSize 10 gives 20/10+1 = 3, total 20 gives 2, and
        // total 0 gives -1/10+1 = 1 because integer division truncates toward zero.
        val pageCount = ((state.total - 1) / state.pageSize + 1).coerceAtLeast(1)
        updatePage(page = pageCount)
    }

    /**
     * Like the other single-call mutations here, uses submitMutation's defaults: no extra state
     * change and a plain loadList refresh.
     */
    fun listRecipe(recipeId: Long) {
        submitMutation { frontMenuRepo.listRecipe(recipeId) }
    }

    fun unlistRecipe(recipeId: Long) {
        submitMutation { frontMenuRepo.unlistRecipe(recipeId) }
    }

    fun updateRecipeLock(recipeId: Long, locked: Boolean) {
        submitMutation { frontMenuRepo.updateRecipeLock(recipeId, locked) }
    }

    fun batchUpdateLock(locked: Boolean) {
        submitMutation { frontMenuRepo.batchUpdateLock(locked) }
    }

    /**
     * Closes any recipe intro and resets the include-locked choice every time the dialog opens.
     */
    fun openBatchUnlistConfirm() {
        vm.updateTodayMenuManage {
            it.copy(
                recipeIntro = null,
                showBatchUnlistConfirm = true,
                includeLockedOnBatchUnlist = false,
            )
        }
    }

    /**
     * Ignored while a mutation is pending, so the dialog stays open until the request finishes.
     */
    fun dismissBatchUnlistConfirm() {
        if (vm.homeUiState.value.todayMenuManage.submitting) return
        vm.updateTodayMenuManage {
            it.copy(
                showBatchUnlistConfirm = false,
                includeLockedOnBatchUnlist = false,
            )
        }
    }

    fun setIncludeLockedOnBatchUnlist(includeLocked: Boolean) {
        if (vm.homeUiState.value.todayMenuManage.submitting) return
        vm.updateTodayMenuManage {
            it.copy(includeLockedOnBatchUnlist = includeLocked)
        }
    }

    /**
     * Reads the include-locked choice at the moment of confirming and sends it with the batch
     * request.
     */
    fun confirmBatchUnlist() {
        val includeLocked = vm.homeUiState.value.todayMenuManage.includeLockedOnBatchUnlist
        submitMutation { frontMenuRepo.batchUnlist(includeLocked) }
    }

    /**
     * Ignored while submitting or for locked items. Remembers the item and the current page, then
     * shows the recipes that can be listed from page 1 with filters and search cleared.
     */
    fun startReplace(item: TodayMenuManageListItem) {
        val state = vm.homeUiState.value.todayMenuManage
        if (state.submitting || item.locked) return
        vm.updateTodayMenuManage {
            it.copy(
                primaryTab = TodayMenuManagePrimaryTab.AvailableRecipes,
                qualityFilter = TodayMenuQualityFilter.All,
                searchQuery = "",
                searchScope = TodayMenuSearchScope.Name,
                searchFeatureTags = emptyList(),
                featureMatchMode = TodayMenuFeatureMatchMode.Any,
                recipeIntro = null,
                replaceTarget = item,
                replaceCandidate = null,
                replaceReturnPage = it.currentPage,
                showReplaceConfirm = false,
                currentPage = 1,
            )
        }
        loadList(showLoading = true)
    }

    /**
     * Returns to the current menu on the page the replace began on and clears every replace field.
     */
    fun cancelReplace() {
        vm.updateTodayMenuManage {
            it.copy(
                primaryTab = TodayMenuManagePrimaryTab.CurrentMenu,
                qualityFilter = TodayMenuQualityFilter.All,
                currentPage = it.replaceReturnPage,
                searchQuery = "",
                searchScope = TodayMenuSearchScope.Name,
                searchFeatureTags = emptyList(),
                featureMatchMode = TodayMenuFeatureMatchMode.Any,
                replaceTarget = null,
                replaceCandidate = null,
                replaceReturnPage = 1,
                showReplaceConfirm = false,
            )
        }
        loadList(showLoading = true)
    }

    /**
     * Accepts only unlisted items, and only while a replace target exists; picking one opens the
     * confirm dialog.
     */
    fun selectReplaceCandidate(item: TodayMenuManageListItem) {
        val state = vm.homeUiState.value.todayMenuManage
        if (state.submitting || state.replaceTarget == null || item.listed) return
        vm.updateTodayMenuManage {
            it.copy(
                recipeIntro = null,
                replaceCandidate = item,
                showReplaceConfirm = true,
            )
        }
    }

    /**
     * Clears only the candidate and the dialog, so the target stays and another candidate can be
     * picked.
     */
    fun dismissReplaceConfirm() {
        if (vm.homeUiState.value.todayMenuManage.submitting) return
        vm.updateTodayMenuManage {
            it.copy(showReplaceConfirm = false, replaceCandidate = null)
        }
    }

    /**
     * Needs both target and candidate. The return page is read before launching so the refresh
     * uses the page the replace began on. The list is queried with an override state for that page
     * of the current menu, and the visible state switches tabs and leaves replace mode only once
     * that list loads.
     */
    fun confirmReplace() {
        val state = vm.homeUiState.value.todayMenuManage
        val target = state.replaceTarget ?: return
        val candidate = state.replaceCandidate ?: return
        val returnPage = state.replaceReturnPage
        submitMutation(
            stateOnSuccess = {
                it.copy(
                    replaceTarget = null,
                    replaceCandidate = null,
                    showReplaceConfirm = false,
                )
            },
            refreshList = {
                val currentState = vm.homeUiState.value.todayMenuManage
                // Query the page the replaced item came from, then leave replace mode once it loads.
                loadList(
                    showLoading = false,
                    queryStateOverride = currentState.copy(
                        primaryTab = TodayMenuManagePrimaryTab.CurrentMenu,
                        qualityFilter = TodayMenuQualityFilter.All,
                        currentPage = returnPage,
                        searchQuery = "",
                        searchScope = TodayMenuSearchScope.Name,
                        searchFeatureTags = emptyList(),
                        featureMatchMode = TodayMenuFeatureMatchMode.Any,
                    ),
                    stateOnSuccess = {
                        it.copy(
                            primaryTab = TodayMenuManagePrimaryTab.CurrentMenu,
                            qualityFilter = TodayMenuQualityFilter.All,
                            searchQuery = "",
                            searchScope = TodayMenuSearchScope.Name,
                            searchFeatureTags = emptyList(),
                            featureMatchMode = TodayMenuFeatureMatchMode.Any,
                            replaceTarget = null,
                            replaceCandidate = null,
                            replaceReturnPage = 1,
                            showReplaceConfirm = false,
                        )
                    },
                )
            },
        ) { frontMenuRepo.replaceRecipe(target.recipeId, candidate.recipeId) }
    }

    /**
     * Runs through submitMutation like any other mutation, so it is ignored while another is
     * pending.
     */
    fun randomFill() {
        submitMutation { frontMenuRepo.randomFill() }
    }

    /**
     * Blocked with a snack message only when the current period is not already arranged and no
     * orders are available; an arranged period proceeds whatever the count.
     */
    fun applyCurrentShuntianOrder() {
        val order = vm.homeUiState.value.weather.shuntianOrder
        if (order.currentPeriod !is CurrentPeriodOrderState.Arranged && order.availableCount <= 0) {
            AppEventBus.showSnack("顺天令数量不足")
            return
        }
        vmScope.launch {
            when (val result = weatherRepo.applyCurrentOrder()) {
                is ApiResult.Ok -> {
                    // Replaces weather with the loaded response but keeps atlas, popup and
                    // countermeasure from the old state, setting the countermeasure's owned count
                    // to the response's available count and refreshing the toolbar icon.
                    vm.updateHome { home ->
                        val current = home.weather
                        home.copy(
                            globalUiState = home.globalUiState.copy(
                                toolbarWeatherIconUrl = result.data.currentWeather.iconUrl,
                            ),
                            weather = result.data.asLoaded().copy(
                                weatherAtlas = current.weatherAtlas,
                                weatherCountermeasure = current.weatherCountermeasure?.let { countermeasure ->
                                    countermeasure.copy(
                                        shuntianOrder = countermeasure.shuntianOrder.copy(
                                            ownedCount = result.data.shuntianOrder.availableCount,
                                        ),
                                    )
                                },
                                weatherPopup = current.weatherPopup,
                                orderActionMessage = null,
                            ),
                        )
                    }
                    // The response's message is shown as a snack, while the stored
                    // orderActionMessage was set to null above.
                    result.data.orderActionMessage?.let { message ->
                        AppEventBus.showSnack(message)
                    }
                    // Overview and list are reloaded because applying the order can change the
                    // menu.
                    loadOverview()
                    loadList()
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * The previous detail load is cancelled before the lookup, so even an id missing from the list
     * drops it. Only ids in the loaded items are opened; the fetched detail takes its quality
     * label and icon from the list item.
     */
    fun openRecipeIntro(recipeId: Long) {
        recipeDetailJob?.cancel()
        val item = vm.homeUiState.value.todayMenuManage.items
            .firstOrNull { it.recipeId == recipeId } ?: return
        recipeDetailJob = vmScope.launch {
            when (val result = recipeRepo.getRecipeDetail(recipeId.toString())) {
                is ApiResult.Ok -> {
                    val detail = result.data.copy(
                        qualityLabel = item.qualityTier.todayMenuLabel,
                        iconUrl = item.iconUrl,
                    )
                    vm.updateTodayMenuManage {
                        it.copy(recipeIntro = detail)
                    }
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Cancels any pending detail fetch so it can't reopen the intro after it is closed.
     */
    fun closeRecipeIntro() {
        recipeDetailJob?.cancel()
        recipeDetailJob = null
        vm.updateTodayMenuManage {
            it.copy(recipeIntro = null)
        }
    }

    /**
     * Re-runs the query from the current state without the loading flag.
     */
    fun retryList() {
        loadList()
    }

    /**
     * Same page is a no-op, so no reload is made; otherwise the page is stored before loadList
     * reads it.
     */
    private fun updatePage(page: Int) {
        if (page == vm.homeUiState.value.todayMenuManage.currentPage) return
        vm.updateTodayMenuManage {
            it.copy(currentPage = page)
        }
        loadList()
    }

    /**
     * The submitting flag is set before launching, so a second call before the coroutine runs is
     * turned away. The current pageSession is captured and passed on with the request, refresh and
     * state callbacks.
     */
    private fun submitMutation(
        stateOnSuccess: (TodayMenuManageUiState) -> TodayMenuManageUiState = { it },
        refreshList: () -> Unit = { loadList() },
        request: suspend () -> ApiResult<FrontMenuMutationResponse>,
    ) {
        if (vm.homeUiState.value.todayMenuManage.submitting) return
        vm.updateTodayMenuManage { it.copy(submitting = true) }
        val requestSession = pageSession
        vmScope.launch { submitMutationBody(request, requestSession, refreshList, stateOnSuccess) }
    }

    /**
     * restLevel is read inside the coroutine, when it runs. Errors are toasted whatever the
     * session, but a success is applied only while active and in the same session.
     */
    internal fun loadOverview() {
        overviewJob?.cancel()
        val requestSession = pageSession
        val requestTabSelectionVersion = primaryTabSelectionVersion
        overviewJob = vmScope.launch {
            val level = vm.homeUiState.value.globalUiState.restLevel
            when (val result = frontMenuRepo.getOverview(level)) {
                is ApiResult.Ok -> {
                    if (!active || pageSession != requestSession) return@launch
                    vm.updateTodayMenuManage { it.copy(overview = result.data) }
                    val currentState = vm.homeUiState.value.todayMenuManage
                    // With nothing listed, jump to the recipes that can be listed,
                    // unless the user picked a tab while the overview was loading.
                    if (
                        result.data.listedCount == 0 &&
                        currentState.primaryTab ==
                        TodayMenuManagePrimaryTab.CurrentMenu &&
                        currentState.replaceTarget == null &&
                        primaryTabSelectionVersion == requestTabSelectionVersion
                    ) {
                        // This also bumps the selection version and reloads the list with the
                        // loading flag.
                        selectPrimaryTab(TodayMenuManagePrimaryTab.AvailableRecipes)
                    }
                }

                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Cancels the previous list and detail jobs and clears the intro, since the items it came from
     * are about to change. The query is taken before launching, from the override if given, so
     * confirmReplace can query a state that isn't shown yet. loading is set to showLoading, so a
     * call with false also clears a loading flag set earlier.
     */
    private fun loadList(
        showLoading: Boolean = false,
        queryStateOverride: TodayMenuManageUiState? = null,
        stateOnSuccess: (TodayMenuManageUiState) -> TodayMenuManageUiState = { it },
    ) {
        listJob?.cancel()
        recipeDetailJob?.cancel()
        recipeDetailJob = null
        val queryState = queryStateOverride
            ?: vm.homeUiState.value.todayMenuManage
        vm.updateTodayMenuManage {
            it.copy(
                loading = showLoading,
                error = null,
                recipeIntro = null,
            )
        }
        listJob = vmScope.launch {
            // quality is null when the filter has no tier.
            when (val result = frontMenuRepo.getManageList(
                tab = queryState.primaryTab.toApiValue(),
                quality = queryState.qualityFilter.tier?.level,
                searchScope = queryState.searchScope.apiValue,
                searchQuery = queryState.searchQuery,
                featureTags = queryState.searchFeatureTags,
                featureMatchMode = queryState.featureMatchMode.apiValue,
                page = queryState.currentPage,
                pageSize = queryState.pageSize,
            )) {
                is ApiResult.Ok -> {
                    // stateOnSuccess is applied to the newest state, then the server's page, page
                    // size, total and hasMore win over the requested values.
                    vm.updateTodayMenuManage {
                        stateOnSuccess(it).copy(
                            loading = false,
                            currentPage = result.data.page,
                            pageSize = result.data.pageSize,
                            hasMore = result.data.hasMore,
                            total = result.data.total,
                            items = result.data.items,
                            featureTagOptions = result.data.featureTagOptions,
                            error = null,
                        )
                    }
                }

                is ApiResult.Err -> {
                    // Old items stay in place; the error is kept in state for a retry view and
                    // also toasted.
                    vm.updateTodayMenuManage {
                        it.copy(loading = false, error = result.message)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Navigation is handed straight to the view model, as is onNavigateUp below.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }
}
