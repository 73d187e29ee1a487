/*
 * Runs a town-activity venue page whose state lives in the home view model. enterVenue binds an
 * owner and the current screen, then loadPage fetches the venue and, when the venue has a phase
 * end time, schedules another load just after it. Supply and submit entries open the shared NPC
 * exchange dialog through the exchange repository, and confirmNpcExchange submits it with the
 * shared temple helpers, reloading the page on success. Each async result is checked against
 * active(), the requested page code and, for page loads, pageSequence, so replies that arrive
 * after leaving or switching pages are dropped. onLeave cancels every job and unbinds the owner;
 * enterVenue calls it first, and it also runs when the session is cleared.
 */
package com.dorbevan.tastytown.ui.townactivity.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TownActivityRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.temple.actions.NpcExchangeActions
import com.dorbevan.tastytown.ui.temple.actions.changeNpcExchangeQuantity
import com.dorbevan.tastytown.ui.temple.actions.showExchangeToast
import com.dorbevan.tastytown.ui.temple.actions.submitNpcExchange
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityVenueUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TownActivityVenueActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: TownActivityRepository = TownActivityRepository(),
) : NpcExchangeActions {
    private val exchangeRepository = ExchangeRepository()
    /**
     * Set by enterVenue and cleared by onLeave; while owner is null, active() is false and every
     * user action returns early.
     */
    private var owner: FeatureActions? = null
    private var screen: Screen? = null
    /**
     * The read and submit jobs block opening another dialog, and the refresh job is cancelled
     * whenever the dialog closes or the venue is left.
     */
    private var supplyReadJob: Job? = null
    private var supplySubmitJob: Job? = null
    private var supplyRefreshJob: Job? = null
    private var pageJob: Job? = null
    private var pageDeadline: Job? = null
    /**
     * Raised on each load, on leave and on reloadAfterMutation; a finished load whose captured
     * number no longer matches is ignored.
     */
    private var pageSequence = 0L

    /**
     * The identity compared with vm.currentPageActions; it falls back to this object when nothing
     * is bound.
     */
    private val source: FeatureActions get() = owner ?: this
    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * True only while bound and while the view model still shows the same owner and screen that
     * were current at enterVenue.
     */
    private fun active() = owner != null && vm.currentPageActions === owner && vm.currentScreen == screen

    /**
     * Resetting the venue state to only the page code means data from a previous venue is never
     * shown while the new one loads.
     */
    fun enterVenue(pageCode: String, owner: FeatureActions) {
        onLeave()
        this.owner = owner
        screen = vm.currentScreen
        vm.updateHome { it.copy(townActivityVenue = TownActivityVenueUiState(pageCode = pageCode)) }
        loadPage()
    }

    /**
     * Identity check, so a stale owner cannot tear down a newer binding.
     */
    fun leaveVenue(owner: FeatureActions) {
        if (this.owner === owner) onLeave()
    }

    fun hasVenueExchangeDialog(): Boolean {
        val state = vm.homeUiState.value.townActivityVenue
        val offer = vm.homeUiState.value.dialogs.npcExchangeDialog?.offer ?: return false
        return active() &&
            state.exchangeSceneCode in setOf(venueScene("TOWN_ACTIVITY_SUPPLY"), venueScene("TOWN_ACTIVITY_SUBMIT")) &&
            offer.activityCode == state.venue?.activityCode
    }

    fun openBattle(sceneCode: String) {
        if (!active()) return
        val venue = vm.homeUiState.value.townActivityVenue.venue ?: return
        // Scene codes not listed in the loaded venue's battle entries are ignored.
        if (venue.battleEntries.any { it.sceneCode == sceneCode }) navigateTo(Screen.TempleTreasureBattle(sceneCode))
    }

    fun loadPage() {
        // A load already in flight is not restarted; reloadAfterMutation cancels pageJob first
        // when it needs a fresh load.
        if (!active() || pageJob?.isActive == true) return
        val requested = vm.homeUiState.value.townActivityVenue.pageCode
        // This load schedules its own phase-end reload from the new response, so any pending one
        // is dropped.
        pageDeadline?.cancel()
        val sequence = ++pageSequence
        updateVenue { it.copy(loading = true, error = null) }
        pageJob = scope.launch {
            val result = repository.venue(requested)
            ensureActive()
            // Drops the result if a newer load, a leave or a page-code change happened while
            // waiting.
            if (sequence != pageSequence || !active() || vm.homeUiState.value.townActivityVenue.pageCode != requested) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    updateVenue { it.copy(loading = false, venue = result.data.venue, error = null) }
                    // The wait is measured against the server time in the response, so the device
                    // clock does not shift the reload.
                    result.data.venue?.phaseEndsAt?.let { deadline ->
                        pageDeadline = scope.launch {
                            delayUntil(result.data.serverTime, deadline)
                            loadPage()
                        }
                    }
                }
                is ApiResult.Err -> updateVenue { it.copy(loading = false, error = result.toast ?: result.message) }
            }
            // On the early return the reference stays set, but loadPage only checks isActive, so a
            // finished job never blocks it.
            pageJob = null
        }
    }

    fun openSupply(exchangeCode: String) = openExchange(exchangeCode, "TOWN_ACTIVITY_SUPPLY")
    fun openSubmit(exchangeCode: String) = openExchange(exchangeCode, "TOWN_ACTIVITY_SUBMIT")

    private fun openExchange(exchangeCode: String, scene: String) {
        // Only one exchange dialog at a time: the call is ignored while a detail read or a submit
        // runs, or while any dialog is open.
        if (!active() || supplyReadJob?.isActive == true || supplySubmitJob?.isActive == true || vm.homeUiState.value.dialogs.npcExchangeDialog != null) return
        val page = vm.homeUiState.value.townActivityVenue.venue ?: return
        val pageCode = vm.homeUiState.value.townActivityVenue.pageCode
        val requestScene = venueScene(scene)
        // The code must appear in the matching entry list of the loaded venue.
        val list = if (scene == "TOWN_ACTIVITY_SUPPLY") page.supplyEntries else page.submitEntries
        if (list.none { it.exchangeCode == exchangeCode }) return
        updateVenue { it.copy(supplyLoading = true) }
        supplyReadJob = scope.launch {
            val result = exchangeRepository.getDetail(requestScene, exchangeCode, activityCode = page.activityCode)
            ensureActive()
            if (!active() || vm.homeUiState.value.townActivityVenue.pageCode != pageCode ||
                vm.homeUiState.value.townActivityVenue.venue?.activityCode != page.activityCode) return@launch
            updateVenue { it.copy(supplyLoading = false) }
            when (result) {
                is ApiResult.Err -> showExchangeToast(result.message, result.toast)
                is ApiResult.Ok -> if (result.data.activityCode != page.activityCode) {
                    showExchangeToast("获取项所属活动已变化，请刷新")
                } else vm.updateHome {
                    it.copy(
                        dialogs = it.dialogs.copy(npcExchangeDialog = NpcExchangeDialogState(result.data, busy = false, needsRefresh = false)),
                        townActivityVenue = it.townActivityVenue.copy(exchangeSceneCode = requestScene),
                    )
                }
            }
            supplyReadJob = null
        }
    }

    override fun closeNpcExchangeDialog() {
        // A busy dialog stays open; the refresh job is cancelled so it cannot refill the dialog
        // after it closes.
        if (vm.homeUiState.value.dialogs.npcExchangeDialog?.busy == true) return
        supplyRefreshJob?.cancel()
        supplyRefreshJob = null
        vm.updateHome {
            it.copy(
                dialogs = it.dialogs.copy(npcExchangeDialog = null),
                townActivityVenue = it.townActivityVenue.copy(exchangeSceneCode = ""),
            )
        }
    }

    /**
     * The shared helper hands back its refresh job through the callback, so closing or leaving can
     * cancel it.
     */
    override fun changeNpcExchangeQuantity(quantity: Int) = changeNpcExchangeQuantity(
        vm,
        scope,
        exchangeRepository,
        vm.homeUiState.value.townActivityVenue.exchangeSceneCode,
        source,
        quantity,
    ) { supplyRefreshJob = it }

    override fun confirmNpcExchange() {
        if (!active() || supplySubmitJob?.isActive == true) return
        val page = vm.homeUiState.value.townActivityVenue.venue ?: return
        val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog ?: return
        // When needsRefresh is set the allow flags are skipped; otherwise the submit scene checks
        // allowSubmit and any other scene checks allowSupply.
        val canExchange = hasVenueExchangeDialog() &&
            dialog.offer.activityCode == page.activityCode &&
            (dialog.needsRefresh || if (vm.homeUiState.value.townActivityVenue.exchangeSceneCode == venueScene("TOWN_ACTIVITY_SUBMIT")) page.allowSubmit else page.allowSupply)
        if (!canExchange) {
            showExchangeToast("当前活动不可获取，请刷新活动后重试")
            return
        }
        // Source and scene are captured now, so the completion callback checks against the binding
        // that existed when the submit started.
        val submitSource = source
        val submitScene = vm.homeUiState.value.townActivityVenue.exchangeSceneCode
        supplySubmitJob = scope.launch {
            try {
                submitNpcExchange(vm, exchangeRepository, submitScene, submitSource, { supplyRefreshJob = it }, {
                    if (vm.currentPageActions === submitSource && owns(page.activityCode)) reloadAfterMutation()
                })
            } finally {
                supplySubmitJob = null
            }
        }
    }

    /**
     * Example: pageCode "SPRING" with "TOWN_ACTIVITY_SUBMIT" gives "SPRING_ACTIVITY_SUBMIT"; the
     * result depends on the current page code.
     */
    private fun venueScene(scene: String) = vm.homeUiState.value.townActivityVenue.pageCode + "_ACTIVITY_" + scene.removePrefix("TOWN_ACTIVITY_")

    private fun updateVenue(block: (TownActivityVenueUiState) -> TownActivityVenueUiState) {
        vm.updateHome { it.copy(townActivityVenue = block(it.townActivityVenue)) }
    }

    override fun onLeave() {
        supplyReadJob?.cancel()
        supplyReadJob = null
        supplyRefreshJob?.cancel()
        supplyRefreshJob = null
        // The dialog is cleared only while this venue is the current page, so a dialog belonging
        // to another page is kept.
        if (vm.currentPageActions === source) vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        // Raising the sequence makes an in-flight load stale even if its cancellation takes effect
        // late.
        pageSequence++
        pageJob?.cancel()
        pageJob = null
        pageDeadline?.cancel()
        pageDeadline = null
        // Clears the progress flags and the scene but keeps the venue data and page code.
        updateVenue { it.copy(loading = false, supplyLoading = false, exchangeSceneCode = "") }
        // Runs before owner is cleared, because source falls back to this object afterwards.
        vm.explanationActions.closeFor(source)
        owner = null
        screen = null
    }

    override fun onSessionCleared() = onLeave()

    /**
     * Both times are read as local date-times in Asia/Shanghai; the wait is the end time minus the
     * server time, floored at zero, plus 100 ms. For example, a server time of 12:00:00 and an end
     * of 12:00:05 give 5100 ms, and an end already passed gives 100 ms.
     */
    private suspend fun delayUntil(serverTime: String, endTime: String) {
        val zone = TimeZone.of("Asia/Shanghai")
        val serverMillis = LocalDateTime.parse(serverTime).toInstant(zone).toEpochMilliseconds()
        val endMillis = LocalDateTime.parse(endTime).toInstant(zone).toEpochMilliseconds()
        delay(((endMillis - serverMillis).coerceAtLeast(0L) + 100L).toDuration(DurationUnit.MILLISECONDS))
    }

    private fun owns(activityCode: String) = active() && vm.homeUiState.value.townActivityVenue.venue?.activityCode == activityCode

    private fun reloadAfterMutation() {
        // pageJob is cancelled and cleared because loadPage returns early while a load is in
        // flight.
        pageSequence++
        pageJob?.cancel()
        pageJob = null
        loadPage()
    }
}
