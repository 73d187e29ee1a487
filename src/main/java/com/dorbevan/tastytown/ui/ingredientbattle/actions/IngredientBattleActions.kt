/*
 * Runs the ingredient battle page on the home view model. Every method reads the battle slice of
 * the home UI state through the state getter and writes it back with copy updates, while network
 * calls run in coroutines on the given scope. Entering registers this object as the current page
 * actions and loads the selected tab. Each tab load then fetches the tab badges and schedules a
 * refresh at the next stage time. Job fields keep loads, signup and the other server actions from
 * overlapping, and an ApiResult.Err becomes its toast text, or its message when there is none.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.actions

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupSlotRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.IngredientBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.ingredientbattle.IngredientBattlePalette
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleMainTab
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.time.Duration
import java.time.LocalDateTime

/**
 * 食材大乐斗动作：进入/离开、切换与刷新标签页、阶段到点自动刷新、报名（阵型、宝物、心愿）、
 * 上期结果领奖与对战详情、排行分页。
 */
class IngredientBattleActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repo: IngredientBattleRepository,
) : FeatureActions {

    /**
     * Shared by refreshTab and rankingPage, so starting either one cancels whatever load the other
     * had running.
     */
    private var loadJob: Job? = null
    /**
     * Holds at most one pending stage refresh, because each scheduleStageRefresh call cancels the
     * previous one first.
     */
    private var stageJob: Job? = null
    internal var signupJob: Job? = null
    /**
     * Shared by randomPickFormation, periodAction and brickBackAllPending, so only one of these
     * server actions runs at a time.
     */
    internal var actionJob: Job? = null

    /**
     * A getter rather than a stored value, so each read after a suspension sees the latest state
     * and not a copy taken at launch.
     */
    private val state: IngredientBattleUiState get() = vm.homeUiState.value.ingredientBattle

    override fun onEnter() {
        // Registers before loading so page-level callers reach this instance while the first load
        // is still running.
        vm.currentPageActions = this
        refreshTab(state.mainTab, autoRefresh = false)
    }

    override fun onLeave() {
        // The identity check keeps a page that has already registered itself from being cleared.
        // Only the load and stage jobs are cancelled here; signup and action jobs are left
        // running.
        if (vm.currentPageActions === this) vm.currentPageActions = null
        loadJob?.cancel()
        stageJob?.cancel()
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun onNavigateUp() = vm.onNavigateUp()

    fun switchTab(tab: BattleMainTab) {
        // Tapping the selected tab again does nothing, so it never triggers a reload.
        if (tab == state.mainTab) return
        vm.updateIngredientBattle { it.copy(mainTab = tab) }
        refreshTab(tab, autoRefresh = false)
    }

    /**
     * Loads the tab's page and the tab badges. An automatic refresh keeps what is shown while it
     * loads and reports no error toast.
     */
    internal fun refreshTab(tab: BattleMainTab, autoRefresh: Boolean) {
        // Cancelling first keeps a slower, older response from overwriting the tab that was just
        // requested.
        loadJob?.cancel()
        // A manual load shows the spinner and clears the old error. An automatic one leaves the
        // current page on screen.
        if (!autoRefresh) vm.updateIngredientBattle { it.copy(loading = true, loadError = null) }
        loadJob = vmScope.launch {
            // Each branch yields an error text, or null on success.
            val error = when (tab) {
                BattleMainTab.Signup -> applyTab(repo.signupPage(state))
                BattleMainTab.LastResult -> applyTab(repo.lastResultPage(state))
                // The ranking tab reloads whichever page the state already holds, not page 1.
                BattleMainTab.Ranking -> loadRanking(state.rankingPage)
                // History always loads page 1.
                BattleMainTab.History -> when (val result = repo.history(1)) {
                    is ApiResult.Ok -> { vm.updateIngredientBattle { it.copy(historyEntries = result.data.items) }; null }
                    is ApiResult.Err -> result.toast ?: result.message
                }
            }
            // The spinner is cleared and the error stored even on an automatic refresh; only the
            // snack is skipped for it.
            vm.updateIngredientBattle { it.copy(loading = false, loadError = error) }
            if (error != null && !autoRefresh) AppEventBus.showSnack(error)
            // Badges are fetched after the page. If the fetch fails, the stage refresh is still
            // scheduled from the time already in state.
            when (val status = repo.tabStatus()) {
                is ApiResult.Ok -> {
                    vm.updateIngredientBattle {
                        it.copy(
                            lastResultHasUnclaimedReward = status.data.lastResultHasUnclaimedReward,
                            historyHasPendingBrickBack = status.data.historyHasPendingBrickBack,
                        )
                    }
                    // A blank time from the server falls back to the one already in state.
                    scheduleStageRefresh(status.data.nextRefreshTime.ifBlank { state.nextRefreshTime })
                }
                is ApiResult.Err -> scheduleStageRefresh(state.nextRefreshTime)
            }
        }
    }

    private fun applyTab(result: ApiResult<IngredientBattleRepository.TabResult>): String? = when (result) {
        is ApiResult.Ok -> {
            // The repository returns a whole new battle state. It keeps the tab selected now,
            // which may differ from the one that was loading, and turns the spinner off.
            vm.updateIngredientBattle { result.data.uiState.copy(mainTab = it.mainTab, loading = false) }
            // Global stamina changes only when the response carries an energy value.
            result.data.energy?.let { energy -> vm.updateGlobal { it.copy(stamina = energy) } }
            null
        }
        is ApiResult.Err -> result.toast ?: result.message
    }

    /** 到下一阶段时刻后刷新当前标签页；时刻未知或无法解析时 30 秒后再看。 */
    internal fun scheduleStageRefresh(nextRefreshTime: String) {
        stageJob?.cancel()
        // Replacing the space with 'T' lets a "yyyy-MM-dd HH:mm:ss" text parse as ISO. A blank or
        // unparsable time gives 0, and a time already past gives a negative wait.
        val waitMillis = runCatching { Duration.between(LocalDateTime.now(), LocalDateTime.parse(nextRefreshTime.trim().replace(' ', 'T'))).toMillis() }
            .getOrDefault(0L)
        val task = StageRefreshTask(waitMillis, this, nextRefreshTime)
        stageJob = vmScope.launch { task.run() }
    }

    fun openRules() {
        vm.explanationActions.open(owner = this, title = "食材大乐斗规则", style = IngredientBattlePalette.rulesDialogStyle) { repo.rules() }
    }

    fun firstRankingPage() = rankingPage(1)

    fun previousRankingPage() = rankingPage(state.rankingPage - 1)

    fun nextRankingPage() = rankingPage(state.rankingPage + 1)

    fun lastRankingPage() = rankingPage(state.rankingTotalPages)

    private fun rankingPage(page: Int) {
        // Clamped to 1..totalPages, with at least 1 as the upper bound. With 5 pages, 0 becomes 1
        // and 6 becomes 5; with 0 pages every request becomes 1.
        val target = page.coerceIn(1, state.rankingTotalPages.coerceAtLeast(1))
        // The same page is reloaded only while no champions are loaded.
        if (target == state.rankingPage && state.seasonChampions.isNotEmpty()) return
        // Cancelling a running tab load skips its end steps: clearing the spinner and scheduling
        // the stage refresh. This flag lets the ranking job do both in its place.
        val interrupted = loadJob?.isActive == true
        loadJob?.cancel()
        loadJob = vmScope.launch {
            loadRanking(target)?.let { AppEventBus.showSnack(it) }
            if (interrupted) {
                vm.updateIngredientBattle { it.copy(loading = false) }
                scheduleStageRefresh(state.nextRefreshTime)
            }
        }
    }

    /**
     * The page number stored is the one the server reports, not the one requested.
     */
    private suspend fun loadRanking(page: Int): String? = when (val result = repo.ranking(page)) {
        is ApiResult.Ok -> {
            vm.updateIngredientBattle {
                it.copy(
                    seasonChampions = result.data.items,
                    rankingPage = result.data.page,
                    rankingPageSize = result.data.pageSize,
                    rankingTotal = result.data.total,
                    rankingTotalPages = result.data.totalPages,
                )
            }
            null
        }
        is ApiResult.Err -> result.toast ?: result.message
    }

    fun openPlayerProfile(restId: Long) {
        // Ids of 0 or below are ignored.
        if (restId > 0L) navigateTo(Screen.NeighborDetail(restId, false))
    }

    /** 选料：记下正在编辑的槽位，进入橱柜选料页。 */
    fun openCupboardPickerForSlot(slot: Int) {
        // The formation is locked once signed up or while a signup is being sent.
        if (state.signedUp || state.submittingSignup) return
        vm.updateIngredientBattle { it.copy(editingSlotIndex = slot) }
        // The picker works on the whole formation: the filled slots go in as already picked.
        val picked = state.signupCandidate.formation.map { s ->
            if (s.isEmpty) null else PickCandidateMeta(s.foodCode, s.name, CupboardTab.entries.firstOrNull { it.category == s.level } ?: CupboardTab.Unknown, s.level, s.isUniversal, iconUrl = s.iconUrl, iconCode = s.iconCode)
        }
        // Each filled slot gets the first CupboardTab whose category equals its level, or Unknown.
        // Empty slots stay null, so list positions match the formation order.
        vm.updateCupboardPick { it.copy(pick = CupboardPickState(CupboardPickTarget.IngredientBattleSignup, slotIndex = slot, pickedSlots = picked)) }
        navigateTo(Screen.CupboardPicker)
    }

    fun openTreasureDialog() {
        // The dialog opens at once and the list fills in later. On failure it stays open and a
        // snack is shown.
        vm.updateIngredientBattle { it.copy(treasureDialogVisible = true) }
        vmScope.launch {
            when (val result = repo.treasures()) {
                is ApiResult.Ok -> vm.updateIngredientBattle {
                    it.copy(
                        treasureDescription = result.data.description,
                        signupCandidate = it.signupCandidate.copy(treasures = result.data.items),
                    )
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun openWishDialog() {
        vm.updateIngredientBattle { it.copy(wishDialogVisible = true) }
        vmScope.launch {
            when (val result = repo.wishes()) {
                is ApiResult.Ok -> vm.updateIngredientBattle {
                    it.copy(
                        wishDescription = result.data.description,
                        signupCandidate = it.signupCandidate.copy(wishes = result.data.items),
                    )
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Picking closes the dialog; a null id clears the choice.
     */
    fun selectTreasure(id: String?) = vm.updateIngredientBattle { it.copy(selectedTreasureId = id, treasureDialogVisible = false) }

    fun selectWish(id: String?) = vm.updateIngredientBattle { it.copy(selectedWishId = id, wishDialogVisible = false) }

    fun dismissChoiceDialogs() = vm.updateIngredientBattle { it.copy(treasureDialogVisible = false, wishDialogVisible = false) }

    fun randomPickFormation() {
        // Blocked while signed up, while a formation is loading, or while any other shared action
        // is running.
        if (state.signedUp || state.formationLoading || actionJob?.isActive == true) return
        vm.updateIngredientBattle { it.copy(formationLoading = true) }
        actionJob = vmScope.launch {
            // The mode and formation are read once, before the request suspends.
            val current = state
            when (val result = repo.randomFormation(current.signupGuidance.signupMode, current.signupCandidate.formation)) {
                is ApiResult.Ok -> vm.updateIngredientBattle {
                    // Only the formation is replaced; treasures and wishes in the candidate are
                    // kept.
                    it.copy(formationLoading = false, signupCandidate = it.signupCandidate.copy(formation = result.data.formation))
                }
                is ApiResult.Err -> {
                    vm.updateIngredientBattle { it.copy(formationLoading = false) }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /** 报名：五个槽位都已选料才提交；按槽位序号排序后发出。 */
    fun submitSignup() {
        val current = state
        if (current.signedUp || current.submittingSignup || signupJob?.isActive == true) return
        // Only Open lets signup go ahead; NoPeriod, Paused and Closed just show a snack.
        if (current.signupWindowStatus != com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus.Open) {
            AppEventBus.showSnack("当前不在报名时间")
            return
        }
        val formation = current.signupCandidate.formation
        // Any empty slot or blank food code stops the submit, with an inline error instead of a
        // snack.
        if (formation.any { it.isEmpty || it.foodCode.isBlank() }) {
            vm.updateIngredientBattle { it.copy(signupErrorMessage = "请先选满五个食材") }
            return
        }
        vm.updateIngredientBattle { it.copy(submittingSignup = true, signupErrorMessage = null) }
        signupJob = vmScope.launch {
            // Slots are sent in index order whatever the list order; indexes 3, 1, 2 go out as 1,
            // 2, 3.
            val slots = formation.sortedBy { it.index }.map { FoodBattleSignupSlotRequest(it.index, it.foodCode) }
            // Sends the snapshot taken before submittingSignup was set, along with the chosen
            // treasure and wish ids.
            when (val result = repo.signup(current, slots, current.selectedTreasureId, current.selectedWishId)) {
                is ApiResult.Ok -> {
                    // The returned state replaces the battle state, keeping the current tab and
                    // ending the submitting flag.
                    vm.updateIngredientBattle { result.data.nextState.copy(mainTab = it.mainTab, submittingSignup = false) }
                    result.data.stamina?.let { energy -> vm.updateGlobal { it.copy(stamina = energy) } }
                    if (result.data.message.isNotBlank()) AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> {
                    val message = result.toast ?: result.message
                    // A failure is shown both inline and as a snack.
                    vm.updateIngredientBattle { it.copy(submittingSignup = false, signupErrorMessage = message) }
                    AppEventBus.showSnack(message)
                }
            }
        }
    }

    /**
     * The lambda reads state when periodAction runs it, not when this method is called.
     */
    fun claimAllRewards() = periodAction { repo.claimAllRewards(state, state.lastResultPeriodId) }

    /** 领奖并鄙视下一名。 */
    fun claimRewardAndTaunt() = periodAction { repo.despiseLower(state, state.lastResultPeriodId) }

    private fun periodAction(call: suspend () -> ApiResult<IngredientBattleRepository.ActionResult>) {
        // A period id of 0 or below means there is no last period to act on, so nothing is sent.
        if (actionJob?.isActive == true || state.lastResultPeriodId <= 0L) return
        actionJob = vmScope.launch {
            when (val result = call()) {
                is ApiResult.Ok -> {
                    // The returned state replaces everything except the selected tab.
                    vm.updateIngredientBattle { result.data.nextState.copy(mainTab = it.mainTab) }
                    if (result.data.message.isNotBlank()) AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun openPkDetail(index: Int) {
        // An index outside the brief list is ignored.
        val target = state.pkBriefList.getOrNull(index) ?: return
        // When details are closed, the server's message is shown, or a default text if it is
        // blank.
        if (!state.battleDetailsAvailable) {
            AppEventBus.showSnack(state.battleDetailsMessage.ifBlank { "对战详情暂不可查看" })
            return
        }
        vmScope.launch {
            // A loaded detail opens the dialog by setting pkDetailDialog; dismissPkDetail clears
            // it.
            when (val result = repo.matchDetail(target)) {
                is ApiResult.Ok -> vm.updateIngredientBattle { it.copy(pkDetailDialog = result.data) }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun dismissPkDetail() = vm.updateIngredientBattle { it.copy(pkDetailDialog = null) }

    fun openBrickBackDialog() = vm.updateIngredientBattle { it.copy(brickBackDialogVisible = true) }

    fun dismissBrickBackDialog() = vm.updateIngredientBattle { it.copy(brickBackDialogVisible = false) }

    /** 一键回敬所有待回敬的拍砖。 */
    fun brickBackAllPending() {
        // Shares actionJob, so it is ignored while a formation, reward or taunt request is
        // running.
        if (actionJob?.isActive == true) return
        actionJob = vmScope.launch {
            when (val result = repo.brickBackAllPending()) {
                is ApiResult.Ok -> {
                    // On success the dialog closes and the history badge is cleared locally,
                    // without fetching the tab status again.
                    vm.updateIngredientBattle { it.copy(brickBackDialogVisible = false, historyHasPendingBrickBack = false) }
                    if (result.data.message.isNotBlank()) AppEventBus.showSnack(result.data.message)
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }
}
