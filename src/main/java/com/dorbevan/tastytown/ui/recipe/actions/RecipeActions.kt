/*
 * Drives the recipe overview and recipe study screens. Each user action rewrites the recipe slice
 * of the shared home UI state held by HomeViewModel and, where needed, calls RecipeRepository in a
 * coroutine on the view model's scope. onEnter registers this object as the current page's actions
 * and loads the overview, while onLeave cancels the pending load, unregisters, and drops any
 * queued success effect. Tab, page and search changes first write the new filter into the study
 * state and then call loadStudyList, which reads that state back to build the request, so the
 * write must come first. Learning or upgrading goes through a dialog fetched from the repository
 * and is guarded by a submitting flag; success refreshes the list and may queue a one-shot success
 * effect tagged with a growing play id.
 */
package com.dorbevan.tastytown.ui.recipe.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.recipe.contract.LearnedSubTab
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudySuccessFxUiState
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyUiState
import com.dorbevan.tastytown.ui.recipe.contract.SearchScope
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction
import com.dorbevan.tastytown.ui.recipe.contract.StudyMainTab
import com.dorbevan.tastytown.ui.recipe.contract.UnlearnedSubTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps only the current load job and the success effect counter itself; everything the screens
 * show lives in vm.homeUiState and is changed only through vm.updateHome.
 */
class RecipeActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val recipeRepo: RecipeRepository,
) : FeatureActions {
    /**
     * The single running overview or study list request; starting either load cancels the previous
     * one, so only the latest list or overview request is kept running.
     */
    private var loadJob: Job? = null
    /**
     * Source of success effect play ids: incremented before each new effect, so the first id is 1
     * and ids only grow while this object lives, which lets clearRecipeStudySuccessFx tell one
     * playback from the next.
     */
    private var recipeStudySuccessFxSeq: Long = 0L

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        loadRecipeOverview()
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        vm.setCurrentPageActions(null)
        // Dropping successFx here means an effect queued while on this page is not left in state
        // after leaving it.
        updateRecipeStudy {
            copy(successFx = null)
        }
    }

    private fun loadRecipeOverview() {
        loadJob?.cancel()
        // The loader shows only before the first successful load; once recipePageInitialized is
        // true, later reloads keep the old stats visible with no spinner.
        vm.updateHome {
            it.copy(
                recipe = it.recipe.copy(
                    recipePageLoading = !it.recipe.recipePageInitialized,
                ),
            )
        }
        loadJob = vmScope.launch {
            // On success the stats and cuisine progress rows are replaced together and the page is
            // marked initialized.
            when (val result = recipeRepo.getRecipeOverview()) {
                is ApiResult.Ok -> vm.updateHome {
                    it.copy(
                        recipe = it.recipe.copy(
                            recipeOverviewStats = result.data.stats,
                            cuisineProgressRows = result.data.cuisineProgressRows,
                            recipePageInitialized = true,
                            recipePageLoading = false,
                        ),
                    )
                }

                is ApiResult.Err -> {
                    // On failure the loading flag is still cleared and any earlier data stays in
                    // place; the error goes out as a toast.
                    vm.updateHome {
                        it.copy(
                            recipe = it.recipe.copy(
                                recipePageLoading = false,
                            ),
                        )
                    }
                    AppEventBus.toast(
                        text = result.toast,
                        message = result.message,
                    )
                }
            }
        }
    }

    /**
     * Fetches one page of the study list for the filter stored in state. showLoading sets the
     * loading flag before the request; playAfterSuccessFx is an effect attached once the list
     * arrives, which executeStudy uses after a successful learn or upgrade.
     */
    fun loadStudyList(
        showLoading: Boolean = true,
        playAfterSuccessFx: RecipeStudySuccessFxUiState? = null,
    ) {
        loadJob?.cancel()
        updateRecipeStudy {
            copy(loading = showLoading)
        }
        loadJob = vmScope.launch {
            // Read inside the coroutine, after callers have written their new tab, page or search
            // into state.
            val study = vm.homeUiState.value.recipe.recipeStudy
            // Maps the tabs to the learnedStatus value, e.g. Unlearned with Upgradable sends
            // upgradable; every Learned sub tab sends learned and is narrowed by quality below.
            val mainTabParam = when (study.mainTab) {
                StudyMainTab.Unlearned -> when (study.subTabUnlearned) {
                    UnlearnedSubTab.All -> "notMastered"
                    UnlearnedSubTab.Learnable -> "learnable"
                    UnlearnedSubTab.Upgradable -> "upgradable"
                }
                StudyMainTab.Learned -> "learned"
                StudyMainTab.SpecialDish -> "unlearned"
            }
            // A quality level is sent only on the Learned tab, from Normal as 1 up to Gold as 5;
            // the All sub tab and the other main tabs give null.
            val qualityParam = when (study.mainTab) {
                StudyMainTab.Unlearned -> null
                StudyMainTab.Learned -> when (study.subTabLearned) {
                    LearnedSubTab.All -> null
                    LearnedSubTab.Normal -> 1
                    LearnedSubTab.Feature -> 2
                    LearnedSubTab.Superior -> 3
                    LearnedSubTab.Excellent -> 4
                    LearnedSubTab.Gold -> 5
                }
                StudyMainTab.SpecialDish -> null
            }
            // The Street scope is sent as cuisine.
            val scopeParam = when (study.searchScope) {
                SearchScope.Name -> "name"
                SearchScope.Street -> "cuisine"
                SearchScope.Ingredient -> "ingredient"
                SearchScope.Feature -> "feature"
            }
            // A blank or whitespace-only query is sent as null rather than as text.
            val keywordParam = study.searchQuery.takeIf { it.isNotBlank() }

            when (
                val result = recipeRepo.getStudyList(
                    page = study.currentPage,
                    pageSize = study.pageSize,
                    learnedStatus = mainTabParam,
                    qualityLevel = qualityParam,
                    searchScope = scopeParam,
                    searchQuery = keywordParam,
                )
            ) {
                is ApiResult.Ok -> {
                    // An effect already in state is kept; playAfterSuccessFx is used only when
                    // none is pending.
                    updateRecipeStudy {
                        copy(
                            filteredTotal = result.data.total,
                            hasMore = result.data.hasMore,
                            successFx = successFx ?: playAfterSuccessFx,
                            visibleItems = result.data.items,
                            goldDishTotal = result.data.goldDishTotal,
                            goldDishCount = result.data.goldDishCount,
                            goldDishRank = result.data.goldDishRank,
                            streetGoldDishLearned = result.data.streetGoldDishLearned,
                            streetGoldDishTotal = result.data.streetGoldDishTotal,
                            loading = false,
                        )
                    }
                }

                is ApiResult.Err -> {
                    // A failed load keeps the previous items and paging values and only clears the
                    // loader.
                    updateRecipeStudy {
                        copy(
                            loading = false,
                        )
                    }
                    AppEventBus.toast(
                        text = result.toast,
                        message = result.message,
                    )
                }
            }
        }
    }

    /**
     * Refreshes the list on entering the study screen; when items are already shown, the reload
     * runs without the loader and the old page stays until the response replaces it.
     */
    fun prepareRecipeStudyIfNeeded() {
        // Only block with a loader when nothing is shown yet.
        val shouldBlock = vm.homeUiState.value.recipe.recipeStudy.visibleItems.isEmpty()
        loadStudyList(showLoading = shouldBlock)
    }

    fun openLearnedAllStudy() {
        openStudyWithTabs(
            mainTab = StudyMainTab.Learned,
            unlearnedSubTab = UnlearnedSubTab.All,
            learnedSubTab = LearnedSubTab.All,
        )
    }

    fun openUnlearnedAllStudy() {
        openStudyWithTabs(
            mainTab = StudyMainTab.Unlearned,
            unlearnedSubTab = UnlearnedSubTab.All,
            learnedSubTab = LearnedSubTab.All,
        )
    }

    /**
     * The Unlearned sub tab is also reset to All, so switching to the Unlearned tab later starts
     * unfiltered.
     */
    fun openLearnedGoldStudy() {
        openStudyWithTabs(
            mainTab = StudyMainTab.Learned,
            unlearnedSubTab = UnlearnedSubTab.All,
            learnedSubTab = LearnedSubTab.Gold,
        )
    }

    /**
     * Resets the study screen for the given tabs and then navigates: page 1, empty search by Name,
     * no items, and no open dialog, intro or effect. It does not load the list; because
     * visibleItems is emptied, a later prepareRecipeStudyIfNeeded call shows the blocking loader.
     */
    private fun openStudyWithTabs(
        mainTab: StudyMainTab,
        unlearnedSubTab: UnlearnedSubTab,
        learnedSubTab: LearnedSubTab,
    ) {
        updateRecipeStudy {
            copy(
                mainTab = mainTab,
                subTabUnlearned = unlearnedSubTab,
                subTabLearned = learnedSubTab,
                currentPage = 1,
                searchQuery = "",
                searchScope = SearchScope.Name,
                filteredTotal = 0,
                hasMore = false,
                visibleItems = emptyList(),
                studyDialog = null,
                recipeIntro = null,
                successFx = null,
            )
        }
        navigateTo(Screen.RecipeStudy)
    }

    fun selectStudyMainTab(tab: StudyMainTab) {
        // SpecialDish is a separate screen, so picking it navigates away and leaves the study
        // state and list unchanged.
        if (tab == StudyMainTab.SpecialDish) {
            navigateTo(Screen.SpecialtyDish)
            return
        }
        // Changing the main tab clears the search and returns to page 1; the sub tab choices of
        // both main tabs are kept.
        updateRecipeStudy {
            copy(
                mainTab = tab,
                currentPage = 1,
                searchQuery = "",
                searchScope = SearchScope.Name,
            )
        }
        loadStudyList(showLoading = true)
    }

    /**
     * Only the page is reset, so the current search text and scope still apply to the new sub tab.
     */
    fun selectUnlearnedSubTab(tab: UnlearnedSubTab) {
        updateRecipeStudy {
            copy(
                subTabUnlearned = tab,
                currentPage = 1,
            )
        }
        loadStudyList(showLoading = true)
    }

    fun selectLearnedSubTab(tab: LearnedSubTab) {
        updateRecipeStudy {
            copy(
                subTabLearned = tab,
                currentPage = 1,
            )
        }
        loadStudyList(showLoading = true)
    }

    /**
     * Pages start at 1; on page 1 this reloads page 1.
     */
    fun studyPrevPage() {
        updateRecipeStudy {
            copy(
                currentPage = (currentPage - 1).coerceAtLeast(1),
            )
        }
        loadStudyList(showLoading = true)
    }

    fun studyNextPage() {
        updateRecipeStudy {
            // This is ceiling division. With filteredTotal 45 and pageSize 20 it gives 44 / 20 + 1
            // = 3 pages. With filteredTotal 0, integer division truncates toward zero, so -1 / 20
            // + 1 = 1, and coerceAtLeast keeps the result at least 1.
            val totalPages = ((filteredTotal - 1) / pageSize + 1).coerceAtLeast(1)
            copy(
                currentPage = (currentPage + 1).coerceAtMost(totalPages),
            )
        }
        loadStudyList(showLoading = true)
    }

    fun studyFirstPage() {
        updateRecipeStudy {
            copy(
                currentPage = 1,
            )
        }
        loadStudyList(showLoading = true)
    }

    fun studyLastPage() {
        updateRecipeStudy {
            // Uses the same page count as studyNextPage; filteredTotal is the total from the last
            // successful list load.
            val totalPages = ((filteredTotal - 1) / pageSize + 1).coerceAtLeast(1)
            copy(
                currentPage = totalPages,
            )
        }
        loadStudyList(showLoading = true)
    }

    /**
     * Stores the query as typed; turning a blank query into null happens only when the request is
     * built.
     */
    fun applyRecipeSearch(
        query: String,
        scope: SearchScope,
    ) {
        updateRecipeStudy {
            copy(
                searchScope = scope,
                searchQuery = query,
                currentPage = 1,
            )
        }
        loadStudyList(showLoading = true)
    }

    /**
     * Runs the open study dialog's action without the universal option; with no dialog open it
     * does nothing and never calls onFinished.
     */
    fun confirmRecipeStudyPrimary(
        showSuccessFeedback: Boolean,
        onFinished: (Boolean) -> Unit,
    ) {
        val dialog = vm.homeUiState.value.recipe.recipeStudy.studyDialog ?: return
        executeStudy(
            recipeId = dialog.recipeId,
            action = dialog.action,
            useUniversal = false,
            showSuccessFeedback = showSuccessFeedback,
            onFinished = onFinished,
        )
    }

    /**
     * Same as confirmRecipeStudyPrimary but with useUniversal true and success feedback always on.
     */
    fun confirmRecipeStudyWithUniversal(
        onFinished: (Boolean) -> Unit = {},
    ) {
        val dialog = vm.homeUiState.value.recipe.recipeStudy.studyDialog ?: return
        executeStudy(
            recipeId = dialog.recipeId,
            action = dialog.action,
            useUniversal = true,
            showSuccessFeedback = true,
            onFinished = onFinished,
        )
    }

    /**
     * Sends one learn or upgrade request. The submitting flag both blocks a second call here and
     * locks openRecipeStudyDialog, closeRecipeStudyDialog and the dialog navigation actions. It is
     * set before launch and cleared in finally, which also runs when the coroutine is cancelled or
     * the repository throws.
     */
    private fun executeStudy(
        recipeId: String,
        action: StudyAction,
        useUniversal: Boolean,
        showSuccessFeedback: Boolean,
        onFinished: (Boolean) -> Unit,
    ) {
        // The check and the set happen before the coroutine starts, so a second call made after
        // this returns sees submitting already true.
        if (vm.homeUiState.value.recipe.recipeStudy.submitting) {
            return
        }
        updateRecipeStudy {
            copy(submitting = true)
        }
        vmScope.launch {
            try {
                when (
                    val result = recipeRepo.studyExecute(
                        recipeId = recipeId,
                        action = action,
                        useUniversal = useUniversal,
                    )
                ) {
                    is ApiResult.Ok -> {
                        // The effect is built before studyDialog is cleared below, because
                        // buildRecipeStudySuccessFx reads the dialog for the action, name and
                        // ingredient icons and returns null without it.
                        val successFx = if (showSuccessFeedback) {
                            // A blank name from the response falls back to the recipe id in the
                            // toast text.
                            val recipeLabel = result.data.recipeName.ifBlank { recipeId }
                            val successText = if (action == StudyAction.LEARN) {
                                "学习成功：$recipeLabel"
                            } else {
                                "升级成功：$recipeLabel"
                            }
                            AppEventBus.toast(
                                text = null,
                                message = successText,
                                gravity = ToastGravity.Bottom,
                            )
                            // This can still yield null, e.g. when an earlier effect is still in
                            // state.
                            buildRecipeStudySuccessFx(
                                recipeId = recipeId,
                                respRecipeName = result.data.recipeName,
                                respIconUrl = result.data.iconUrl,
                            )
                        } else {
                            null
                        }

                        updateRecipeStudy {
                            copy(studyDialog = null)
                        }

                        // onFinished(true) runs before the refresh starts; the refresh uses the
                        // default showLoading = true and carries the effect to attach once the new
                        // list arrives.
                        onFinished(true)
                        loadStudyList(playAfterSuccessFx = successFx)
                    }

                    is ApiResult.Err -> {
                        AppEventBus.toast(
                            text = result.toast,
                            message = result.message,
                        )
                        // On failure the dialog stays open and the list is not reloaded.
                        onFinished(false)
                    }
                }
            } finally {
                // Runs on success, failure and cancellation alike.
                updateRecipeStudy {
                    copy(submitting = false)
                }
            }
        }
    }

    /**
     * Clears the effect only if its playId still matches, so the end of an older playback does not
     * remove a newer effect queued since. For example, clearing id 3 while state holds id 4
     * changes nothing.
     */
    fun clearRecipeStudySuccessFx(playId: Long) {
        updateRecipeStudy {
            val fx = successFx
            if (fx == null || fx.playId != playId) {
                this
            } else {
                copy(successFx = null)
            }
        }
    }

    fun openRecipeStudyDialog(
        recipeId: String,
        action: StudyAction,
    ) {
        // Ignored while a study request is in flight.
        if (vm.homeUiState.value.recipe.recipeStudy.submitting) return
        vmScope.launch {
            when (val result = recipeRepo.getStudyDialog(recipeId = recipeId, action = action)) {
                is ApiResult.Ok -> {
                    updateRecipeStudy {
                        // Checked again when the response arrives, since a submit may have started
                        // during the fetch.
                        if (submitting) this else copy(studyDialog = result.data)
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.toast(
                        text = result.toast,
                        message = result.message,
                    )
                }
            }
        }
    }

    fun closeRecipeStudyDialog() {
        // The dialog cannot be closed while a submit is running.
        if (vm.homeUiState.value.recipe.recipeStudy.submitting) return
        updateRecipeStudy {
            copy(studyDialog = null)
        }
    }

    fun goToCupboard() {
        val recipe = vm.homeUiState.value.recipe.recipeStudy
        // Requires an open dialog and no submit in progress, and closes the dialog before leaving
        // for the cupboard screen.
        if (recipe.submitting || recipe.studyDialog == null) return
        closeRecipeStudyDialog()
        navigateTo(Screen.Cupboard)
    }

    fun gotoMarketFromStudyDialog() {
        val recipe = vm.homeUiState.value.recipe.recipeStudy
        // Same guard as goToCupboard, leading to the market screen instead.
        if (recipe.submitting || recipe.studyDialog == null) return
        closeRecipeStudyDialog()
        navigateTo(Screen.Market)
    }

    /**
     * Reads the list item first, then fetches the detail and copies three list-derived fields onto
     * it: the max quality flag, the icon and the quality label. A recipe that is not on the
     * current page gets isMaxQuality false, an empty icon and an empty label.
     */
    fun openRecipeIntroDialog(recipeId: String) {
        vmScope.launch {
            val existing = findRecipeItem(recipeId)
            val quality = existing?.quality
            // True only for a learned item whose quality level has reached its maxQuality, e.g.
            // level 5 with maxQuality 5; an item with null quality counts as not max.
            val isMaxQuality = existing != null &&
                existing.learned &&
                quality != null &&
                quality.level >= existing.maxQuality
            val iconUrl = existing?.iconUrl.orEmpty()
            // Unlearned items get an empty label even if they carry a quality.
            val qualityLabel = if (existing != null && existing.learned) {
                existing.quality?.todayMenuLabel.orEmpty()
            } else {
                ""
            }

            when (val result = recipeRepo.getRecipeDetail(recipeId)) {
                is ApiResult.Ok -> updateRecipeStudy {
                    copy(
                        recipeIntro = result.data.copy(
                            isMaxQuality = isMaxQuality,
                            iconUrl = iconUrl,
                            qualityLabel = qualityLabel,
                        ),
                    )
                }

                is ApiResult.Err -> {
                    AppEventBus.toast(
                        text = result.toast,
                        message = result.message,
                    )
                }
            }
        }
    }

    fun closeRecipeIntroDialog() {
        updateRecipeStudy {
            copy(recipeIntro = null)
        }
    }

    /**
     * Chooses UPGRADE for an item learned on the current page and LEARN otherwise, including when
     * the recipe is not in visibleItems, and closes the intro before the study dialog is fetched.
     */
    fun goStudyFromIntro() {
        val recipe = vm.homeUiState.value.recipe.recipeStudy
        val intro = recipe.recipeIntro ?: return
        val item = recipe.visibleItems.firstOrNull { it.id == intro.recipeId }
        val action = if (item?.learned == true) StudyAction.UPGRADE else StudyAction.LEARN
        updateRecipeStudy {
            copy(recipeIntro = null)
        }
        openRecipeStudyDialog(recipeId = intro.recipeId, action = action)
    }

    /**
     * Builds at most one pending effect, returning null when one is already in state or no study
     * dialog is open. The icon falls back from the response icon to the dialog's target icon to
     * the list item's icon, skipping blank ones; the before icon is always the list item's icon.
     */
    private fun buildRecipeStudySuccessFx(
        recipeId: String,
        respRecipeName: String,
        respIconUrl: String,
    ): RecipeStudySuccessFxUiState? {
        val current = vm.homeUiState.value.recipe.recipeStudy
        if (current.successFx != null) return null
        val dialog = current.studyDialog ?: return null
        val item = current.visibleItems.firstOrNull { it.id == recipeId }
        val fallbackIconUrl = item?.iconUrl.orEmpty()
        val beanIcon = respIconUrl.takeIf { it.isNotBlank() }
            ?: dialog.targetIconUrl
                .takeIf { it.isNotBlank() }
                ?: fallbackIconUrl
        // The name falls back from the response to the list item, then to the dialog.
        val displayName = respRecipeName.ifBlank { item?.name ?: dialog.name }
        // Keeps only non-blank ingredient icon codes, in dialog order.
        val needIcons = dialog.needs.mapNotNull { need ->
            need.iconCode.takeIf { it.isNotBlank() }
        }
        // Incremented only when an effect is actually built, so each returned effect has a new id.
        recipeStudySuccessFxSeq += 1L
        return RecipeStudySuccessFxUiState(
            playId = recipeStudySuccessFxSeq,
            recipeId = recipeId,
            recipeName = displayName,
            recipeIconUrlBefore = fallbackIconUrl,
            recipeIconUrl = beanIcon,
            ingredientIconCodes = needIcons,
            action = dialog.action,
        )
    }

    private fun findRecipeItem(recipeId: String): RecipeStudyListItem? {
        return vm.homeUiState.value.recipe.recipeStudy.visibleItems.firstOrNull { it.id == recipeId }
    }

    /**
     * Every study state change goes through here: transform runs with the current study state as
     * receiver, and its result replaces recipeStudy inside the recipe slice via vm.updateHome.
     */
    private fun updateRecipeStudy(
        transform: RecipeStudyUiState.() -> RecipeStudyUiState,
    ) {
        vm.updateHome {
            it.copy(
                recipe = it.recipe.copy(
                    recipeStudy = it.recipe.recipeStudy.transform(),
                ),
            )
        }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    /**
     * Returns the default FeatureActions result unchanged; this class adds no handling of its own
     * for purchases.
     */
    override fun onGlobalPurchaseSuccess(
        goodsCode: String,
        grantedQuantity: Long,
    ): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }
}
