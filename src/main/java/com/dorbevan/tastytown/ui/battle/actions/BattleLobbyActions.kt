/*
 * Drives the chef battle lobby: it loads the lobby page and the arena ranking, handles paging,
 * sorting, zone switching and the feed dialog, and starts challenges. All state lives in
 * HomeViewModel; the lobby getter reads it fresh on each access, and updateLobby writes it back
 * through nested copies. Each kind of request keeps its own Job, and a new request cancels the
 * older one of that kind, so only the latest result is written. A challenge goes from challenge
 * through an optional pending token confirmation to start, which calls the repository, stores the
 * returned record and navigates to its detail screen. onEnter registers this object as the current
 * page actions and onLeave undoes that.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.HallChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaSortOrder
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyTopPlayerUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyZone
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyFeedDialogFilter
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyLobbyUiState
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyTokenChallengeUi
import com.dorbevan.tastytown.ui.battle.state.defaultArenaTypeByRank
import com.dorbevan.tastytown.ui.battle.state.defaultBackToZoneButtonText
import com.dorbevan.tastytown.ui.battle.state.defaultZoneSubtitle
import com.dorbevan.tastytown.ui.battle.state.defaultZoneTitle
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 赛厨大厅动作：大厅与排行的加载、分页/排序/擂台切换、动态弹窗、发起赛厨（含赛厨令确认）与跳转。
 */
class BattleLobbyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repo: HallChefBattleRepository,
) : FeatureActions {

    /**
     * One job per request kind; startJob is never cancelled, not even in onLeave, and start
     * refuses to run while it is active.
     */
    private var pageJob: Job? = null
    private var rankingJob: Job? = null
    private var feedJob: Job? = null
    private var startJob: Job? = null

    /**
     * A getter, not a cached value, so code reading it after a suspension or an updateLobby call
     * sees the newest state.
     */
    private val lobby: BattleLobbyLobbyUiState get() = vm.homeUiState.value.battleLobby.lobby

    private fun updateLobby(transform: (BattleLobbyLobbyUiState) -> BattleLobbyLobbyUiState) =
        vm.updateHome { it.copy(battleLobby = it.battleLobby.copy(lobby = transform(it.battleLobby.lobby))) }

    /**
     * On re-entry after a successful load, initialized is true, so the reload asks to preserve the
     * state already on screen.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        loadPage(preserveDisplayState = lobby.initialized)
    }

    override fun onLeave() {
        // The registration is cleared only if it still points at this instance, so a page that
        // registered later is not unhooked.
        if (vm.currentPageActions === this) vm.currentPageActions = null
        pageJob?.cancel()
        rankingJob?.cancel()
        feedJob?.cancel()
        // Drops any pending token confirmation and hides the feed dialog, so neither reappears on
        // return; the feed's filter and items are kept.
        updateLobby { it.copy(pendingTokenChallenge = null, feedMoreDialog = it.feedMoreDialog.copy(visible = false)) }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * Refresh keeps the display state, while retry after an error rebuilds it from scratch.
     */
    fun refreshLobby() = loadPage(preserveDisplayState = true)

    fun retryLobby() = loadPage(preserveDisplayState = false)

    fun retryRanking() = loadRanking(lobby.arenaPager.pageIndex)

    fun arenaFirstPage() = loadRanking(1)

    /**
     * A no-op on page 1, as the next-page handler is at the last page.
     */
    fun arenaPrevPage() {
        val pager = lobby.arenaPager
        if (pager.pageIndex > 1) loadRanking(pager.pageIndex - 1)
    }

    fun arenaNextPage() {
        val pager = lobby.arenaPager
        if (pager.pageIndex < pager.totalPages) loadRanking(pager.pageIndex + 1)
    }

    /**
     * If totalPages is 0, loadRanking still asks for page 1, because the page is raised to at
     * least 1.
     */
    fun arenaLastPage() = loadRanking(lobby.arenaPager.totalPages)

    /**
     * Changing the sort order or the challengeable filter always restarts at page 1, since the old
     * page index may not exist under the new list.
     */
    fun switchArenaSort(order: BattleLobbyArenaSortOrder) = loadRanking(1, sortOrder = order)

    fun toggleArenaOnlyChallengeable() =
        loadRanking(1, onlyChallengeable = !lobby.arenaPager.onlyChallengeable)

    /** 进入擂台区：默认停在自己所在赛区。 */
    fun enterArena() = showArena(lobby.zone)

    fun switchArenaZone(zone: BattleLobbyZone) {
        // Only open zones can be entered.
        if (lobby.areaConfigs.none { it.zone == zone && it.opened }) return
        showArena(zone)
    }

    /**
     * Derives the ranking type from the player's own rank and the rule config, and moves the
     * selection back to the player's own zone.
     */
    fun backToZoneRank() {
        val current = lobby
        val type = defaultArenaTypeByRank(current.my.myRank, current.ruleConfig)
        updateLobby {
            it.copy(
                arenaType = type,
                arenaSelectedZone = it.zone,
                zoneTitle = defaultZoneTitle(type, it.zone),
                zoneSubtitle = defaultZoneSubtitle(type),
            )
        }
        loadRanking(1)
    }

    /**
     * The back button text is built from the player's own zone, not from the zone being viewed.
     */
    private fun showArena(zone: BattleLobbyZone) {
        updateLobby {
            it.copy(
                arenaType = BattleLobbyArenaType.Arena,
                arenaSelectedZone = zone,
                zoneTitle = defaultZoneTitle(BattleLobbyArenaType.Arena, zone),
                zoneSubtitle = defaultZoneSubtitle(BattleLobbyArenaType.Arena),
                backToZoneButtonText = defaultBackToZoneButtonText(it.zone),
            )
        }
        loadRanking(1)
    }

    fun openRules() {
        vm.explanationActions.open(owner = this, title = "赛厨规则") { repo.getRules() }
    }

    /** 招牌菜与去烹饪都进入招牌菜页。 */
    fun openSignatureDish() = navigateTo(Screen.SpecialtyDish)

    fun goCookFromLobby() = navigateTo(Screen.SpecialtyDish)

    /**
     * The dialog opens with its error cleared before the load, so the last failure is not shown
     * again; the filter does not change here.
     */
    fun openFeedMore() {
        updateLobby { it.copy(feedMoreDialog = it.feedMoreDialog.copy(visible = true, error = "")) }
        loadFeedMore(lobby.feedMoreDialog.filter)
    }

    fun dismissFeedMoreDialog() {
        // Cancelling stops a late response from writing items or an error into a hidden dialog.
        feedJob?.cancel()
        updateLobby { it.copy(feedMoreDialog = it.feedMoreDialog.copy(visible = false)) }
    }

    fun switchFeedMoreFilter(filter: BattleLobbyFeedDialogFilter) {
        updateLobby { it.copy(feedMoreDialog = it.feedMoreDialog.copy(filter = filter, error = "")) }
        loadFeedMore(filter)
    }

    /**
     * Ids of 0 or less, and blank record ids below, mean there is nothing to open, so the tap is
     * ignored.
     */
    fun openFeedOpponentProfile(ui: BattleLobbyFeedItemUi) {
        if (ui.opponentRestId > 0L) navigateTo(Screen.BattleChefCard(ui.opponentRestId))
    }

    fun openRankPlayerProfile(ui: BattleLobbyTopPlayerUi) {
        if (ui.restId > 0L) navigateTo(Screen.BattleChefCard(ui.restId))
    }

    fun openFeedRecordDetail(feed: BattleLobbyFeedItemUi) {
        if (feed.recordId.isNotBlank()) navigateTo(Screen.BattleRecordDetail(feed.recordId))
    }

    /** 快速挑战：挑战大厅推荐的对手。 */
    fun quickChallenge() {
        val my = lobby.my
        val targetRestId = my.quickTargetRestId
        // Both the availability flag and a non-null target are needed; without them, the server's
        // reason is shown, or a default text if it is blank.
        if (!my.quickChallengeAvailable || targetRestId == null) {
            AppEventBus.showSnack(my.quickChallengeDisabledReason.ifBlank { "暂无可挑战的对手" })
            return
        }
        challenge(targetRestId, my.quickTargetRank, my.quickTargetRankVersion, my.quickTargetName)
    }

    fun challengePlayer(player: BattleLobbyTopPlayerUi) {
        if (!player.canChefBattle) {
            // Prefers the toast text and falls back to the reason when the toast is blank.
            AppEventBus.showSnack(player.cannotChefBattleToastText.ifBlank { player.cannotChefBattleReason })
            return
        }
        challenge(player.restId, player.rank, player.rankVersion, player.name)
    }

    /**
     * 基础次数用完而仍有赛厨令时，先弹出赛厨令确认；否则直接发起。
     */
    private fun challenge(targetRestId: Long, rankNo: Int, rankVersion: Long, opponentName: String) {
        val current = lobby
        // Ignores taps while a start request is in flight.
        if (current.submitting) return
        val challenge = BattleLobbyTokenChallengeUi(
            targetRestId = targetRestId,
            targetRankNo = rankNo,
            targetRankVersion = rankVersion,
            challengeType = current.challengeType(),
            opponentName = opponentName,
        )
        // The token confirmation appears only when the daily base count is used up and at least
        // one token is left (base 0, tokens 2 → dialog). With base 0 and tokens 0, or any base
        // count left, the challenge starts at once.
        if (current.dailyBaseRemainingCount <= 0 && current.chefBattleTokenRemainingCount > 0) {
            updateLobby { it.copy(pendingTokenChallenge = challenge) }
            return
        }
        start(challenge)
    }

    fun confirmTokenChallenge() {
        // Does nothing when no challenge is pending; the field is cleared first so the dialog
        // closes before the request begins.
        val pending = lobby.pendingTokenChallenge ?: return
        updateLobby { it.copy(pendingTokenChallenge = null) }
        start(pending)
    }

    fun dismissTokenChallenge() = updateLobby { it.copy(pendingTokenChallenge = null) }

    private fun start(challenge: BattleLobbyTokenChallengeUi) {
        // A second guard against double taps, also covering the confirm path, which skips the
        // submitting check.
        if (startJob?.isActive == true) return
        // A snapshot taken before the launch, so the request uses the area config version and area
        // code from the moment of the tap.
        val current = lobby
        updateLobby { it.copy(submitting = true) }
        startJob = vmScope.launch {
            val result = repo.start(
                areaConfigVersion = current.areaConfigVersion,
                currentAreaCode = current.my.areaCode,
                targetRestId = challenge.targetRestId,
                targetRankNo = challenge.targetRankNo,
                targetRankVersion = challenge.targetRankVersion,
                challengeType = challenge.challengeType,
                opponentNameFallback = challenge.opponentName,
            )
            // submitting is reset before the result is examined, so it is cleared on both success
            // and error.
            updateLobby { it.copy(submitting = false) }
            when (result) {
                is ApiResult.Ok -> {
                    val detail = result.data.data
                    // The returned assets are merged into global state, and the record detail
                    // state is filled with loading false before navigating, so the detail screen
                    // starts with the record already present.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    vm.updateBattleRecordDetail {
                        it.copy(currentRecordId = detail.recordId, currentRecord = detail, loading = false, error = null)
                    }
                    navigateTo(Screen.BattleRecordDetail(detail.recordId))
                }
                is ApiResult.Err -> {
                    AppEventBus.showSnack(result.toast ?: result.message)
                    // 赛区或排名已变化时刷新大厅。
                    if (result.code in setOf("780010", "780011")) loadPage(preserveDisplayState = false)
                }
            }
        }
    }

    private fun loadPage(preserveDisplayState: Boolean) {
        // The ranking job is cancelled too, because a page result replaces the whole lobby, and a
        // ranking response arriving later would overwrite part of that fresh state.
        pageJob?.cancel()
        rankingJob?.cancel()
        updateLobby { it.copy(loading = true, error = null) }
        pageJob = vmScope.launch {
            // On success the entire lobby state, loading flag included, becomes the repository's
            // result.
            when (val result = repo.getPage(current = lobby, page = lobby.arenaPager.pageIndex, preserveDisplayState = preserveDisplayState)) {
                is ApiResult.Ok -> updateLobby { result.data.lobby }
                is ApiResult.Err -> {
                    val message = result.toast ?: result.message
                    updateLobby { it.copy(loading = false, error = message) }
                    AppEventBus.showSnack(message)
                }
            }
        }
    }

    private fun loadRanking(
        page: Int,
        sortOrder: BattleLobbyArenaSortOrder = lobby.arenaPager.sortOrder,
        onlyChallengeable: Boolean = lobby.arenaPager.onlyChallengeable,
    ) {
        // Sort and filter are written to the pager before the fetch, so the UI shows the new
        // choice even if the request fails.
        rankingJob?.cancel()
        updateLobby {
            it.copy(
                rankingLoading = true,
                rankingError = null,
                arenaPager = it.arenaPager.copy(sortOrder = sortOrder, onlyChallengeable = onlyChallengeable),
            )
        }
        rankingJob = vmScope.launch {
            // lobby is read after the update above, so the request carries the new pager settings.
            when (val result = repo.getRanking(lobby, page.coerceAtLeast(1), sortOrder, onlyChallengeable)) {
                is ApiResult.Ok -> updateLobby { result.data }
                is ApiResult.Err -> {
                    updateLobby { it.copy(rankingLoading = false, rankingError = result.toast ?: result.message) }
                    // Here only this one error code triggers a full lobby reload, whereas start
                    // also reloads for a second code.
                    if (result.code == "780010") loadPage(preserveDisplayState = false)
                }
            }
        }
    }

    private fun loadFeedMore(filter: BattleLobbyFeedDialogFilter) {
        feedJob?.cancel()
        feedJob = vmScope.launch {
            // The filter is sent as its uppercased enum name; All becomes ALL.
            when (val result = repo.getDynamics(filter.name.uppercase())) {
                is ApiResult.Ok -> updateLobby {
                    it.copy(feedMoreDialog = it.feedMoreDialog.copy(hintText = result.data.hintText, items = result.data.items, error = ""))
                }
                is ApiResult.Err -> updateLobby {
                    it.copy(feedMoreDialog = it.feedMoreDialog.copy(error = result.toast ?: result.message))
                }
            }
        }
    }

    /**
     * Maps the shown ranking type to the challenge type string sent to start.
     */
    private fun BattleLobbyLobbyUiState.challengeType(): String = when (arenaType) {
        BattleLobbyArenaType.EntryChallenge -> "ENTRY_CHALLENGE"
        BattleLobbyArenaType.ZoneRank -> "ZONE_RANK"
        BattleLobbyArenaType.Arena -> "ARENA"
    }
}
