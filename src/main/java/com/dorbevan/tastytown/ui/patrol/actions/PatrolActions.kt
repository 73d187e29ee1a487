/*
 * Runs the patrol screen for the home view model. It loads the patrol page from PatrolRepository,
 * merges it into the view model's patrol state, and handles seat taps, oil refills and VIP cleanup
 * actions. Each async action runs in vmScope under its own Job field, so a repeat tap while that
 * job is active is ignored, and a new page load cancels the one before it. onEnter must run first
 * to register this object as the current page and start loading. Results go back through
 * vm.updateHome or vm.updatePatrol, and feedback goes out as AppEventBus snackbars.
 */
package com.dorbevan.tastytown.ui.patrol.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.PatrolRepository
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.data.repository.SeatOccupancyRulesRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.actions.showCockroachCleanupFeedback
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The repositories have default instances, so callers only need to pass the view model and the
 * scope that owns every launched job.
 */
class PatrolActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val repository: PatrolRepository = PatrolRepository(),
    private val resourcesRepository: ResourcesRepository = ResourcesRepository(),
    private val seatOccupancyRulesRepository: SeatOccupancyRulesRepository = SeatOccupancyRulesRepository(),
) : FeatureActions {
    /**
     * Each Job field guards one kind of request. Most handlers check isActive to drop duplicate
     * taps, while loadPage and restartTimer cancel and replace their job instead.
     */
    private var loadJob: Job? = null
    private var whiteMealDialogJob: Job? = null
    private var driveRoachAwayJob: Job? = null
    private var driveWhiteMealAwayJob: Job? = null
    private var vipActionJob: Job? = null
    private var vipCockroachJob: Job? = null
    private var addOilJob: Job? = null
    private var timerJob: Job? = null

    /**
     * Registers as the current page before loading, and shows load errors here because this is the
     * first, user-visible fetch.
     */
    override fun onEnter() {
        vm.explanationActions.closeFor(this)
        vm.currentPageActions = this
        loadPage(showError = true)
    }

    /**
     * Cancels the page-bound jobs and clears the white-meal dialog. The roach and VIP-cockroach
     * jobs are not touched here and keep running until onSessionCleared.
     */
    override fun onLeave() {
        vm.explanationActions.closeFor(this)
        dismissWhiteMealDialog()
        loadJob?.cancel()
        loadJob = null
        driveWhiteMealAwayJob?.cancel()
        driveWhiteMealAwayJob = null
        vipActionJob?.cancel()
        vipActionJob = null
        addOilJob?.cancel()
        addOilJob = null
        timerJob?.cancel()
        timerJob = null
        // Identity check, so another page that has already registered itself is not unset.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        driveRoachAwayJob?.cancel()
        driveRoachAwayJob = null
        vipCockroachJob?.cancel()
        vipCockroachJob = null
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun openSeatOccupancyRules() {
        vm.explanationActions.open(this, "座位和上座率说明") {
            seatOccupancyRulesRepository.getRules()
        }
    }

    /**
     * Full staff opens the Staff tab and anything else opens Hire. For example, 3 of 3 gives
     * Staff, 2 of 3 gives Hire, and staffMax 0 always gives Hire.
     */
    fun onStaffAction() {
        val patrolState = vm.homeUiState.value.patrol
        val targetTab = if (patrolState.staffMax > 0 && patrolState.staffCount >= patrolState.staffMax) {
            FriendRestaurantTopTab.Staff
        } else {
            FriendRestaurantTopTab.Hire
        }
        navigateTo(Screen.FriendRestaurant)
        // The tab is chosen after navigating to the friend restaurant screen.
        vm.friendActions.selectFriendRestaurantTopTab(targetTab)
    }

    fun onAddOil() {
        // A tap while a refill request is still running is ignored.
        if (addOilJob?.isActive == true) return
        addOilJob = vmScope.launch {
            when (val result = resourcesRepository.addOil()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // Coins and oil level come straight from the response, so local values are
                    // overwritten rather than adjusted.
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.copy(
                                goldCoins = data.goldCoins,
                                oilCurrentMl = data.oilJugCurrentMl,
                            )
                        )
                    }
                    AppEventBus.showSnack(
                        data.toast ?: "添了${data.addedMl}毫升油，消耗了${data.goldCost}金币",
                    )
                    // Reloads without error snackbars, because the refill's own message has
                    // already been shown.
                    loadPage(showError = false)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun openVipDialog() = vm.vipDialogActions.openVipDialog()

    fun clickSeat(floor: Int, seatId: String) {
        // Unknown floors, closed floors and unknown seats all return silently.
        val floorInfo = vm.homeUiState.value.patrol.floorState.floors.firstOrNull { it.floor == floor } ?: return
        if (!floorInfo.opened) return
        val seat = floorInfo.seats.firstOrNull { it.id == seatId } ?: return
        when (seat.type) {
            FloorSeatType.Cockroach -> {
                // Cockroach seat ids must parse as Int. Any other id is ignored.
                val localSeatId = seatId.toIntOrNull() ?: return
                if (driveRoachAwayJob?.isActive == true) return
                driveRoachAwayJob = vmScope.launch { runDriveRoachAway(floor, localSeatId, this) }
            }

            FloorSeatType.WhiteMealFriend -> {
                // Cancels any earlier dialog request and clears the shown dialog, so only the
                // latest tap can fill it.
                dismissWhiteMealDialog()
                val seatNo = seatId.toIntOrNull() ?: return
                whiteMealDialogJob = vmScope.launch {
                    when (val result = repository.getWhiteMealDialog(floor, seatNo)) {
                        is ApiResult.Ok -> vm.updatePatrol { it.copy(whiteMealDialog = result.data) }
                        is ApiResult.Err -> {
                            AppEventBus.showSnack(result.toast ?: result.message)
                            // A failed dialog fetch may mean the seat changed, so the page is
                            // refreshed quietly.
                            loadPage(showError = false)
                        }
                    }
                }
            }

            FloorSeatType.Customer -> AppEventBus.showSnack("普通顾客正在享用美食")
            FloorSeatType.PickyCustomer -> AppEventBus.showSnack("挑剔顾客点到了想吃的菜，正在用餐")
            FloorSeatType.Empty -> AppEventBus.showSnack("这个座位暂时空着，期待顾客光临")
            else -> Unit
        }
    }

    fun dismissWhiteMealDialog() {
        whiteMealDialogJob?.cancel()
        whiteMealDialogJob = null
        vm.updatePatrol { it.copy(whiteMealDialog = null) }
    }

    fun onCatchWhiteMealFriend() {
        // Acts only while a dialog is open, and takes its floor and seat from that dialog rather
        // than from the current selection.
        val dialog = vm.homeUiState.value.patrol.whiteMealDialog ?: return
        val floor = dialog.floorNo
        val seatId = dialog.seatNo
        if (driveWhiteMealAwayJob?.isActive == true) return
        driveWhiteMealAwayJob = vmScope.launch { runDriveWhiteMealAway(floor, seatId, this) }
    }

    fun onUnderstandWhiteMealFriend() {
        val dialog = vm.homeUiState.value.patrol.whiteMealDialog
        // A missing dialog or target id falls back to 0, which leads to the unavailable snackbar
        // instead of navigation.
        val restId = dialog?.targetRestId ?: 0L
        vm.updatePatrol { it.copy(whiteMealDialog = null) }
        if (restId > 0L) {
            navigateTo(Screen.FriendDetail(restId))
        } else {
            AppEventBus.showSnack("好友资料暂不可用，请刷新后重试")
        }
    }

    fun selectFloor(floor: Int) {
        // Selecting a floor absent from the loaded list leaves the state unchanged.
        vm.updatePatrol { state ->
            if (state.floorState.floors.none { it.floor == floor }) {
                state
            } else {
                state.copy(floorState = state.floorState.copy(selectedFloor = floor))
            }
        }
    }

    fun onVipCleanCockroach() {
        // The two VIP actions exclude each other: either one running blocks both.
        if (vipActionJob?.isActive == true) return
        if (vipCockroachJob?.isActive == true) return
        vipCockroachJob = vmScope.launch {
            val result = repository.vipCleanCockroaches()
            // If the job was cancelled during the request, for example by onSessionCleared, this
            // stops before applying the result.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> {
                    val data = result.data.data
                    vm.updateHome {
                        val next = it.patrol.copy(
                            floorState = it.patrol.floorState.copy(
                                floors = replaceSeats(it.patrol.floorState.floors, data.seats),
                            )
                        )
                        it.copy(
                            globalUiState = it.globalUiState.withAssets(result.data.assets),
                            patrol = next,
                        )
                    }
                    // Feedback uses the response's toast and rewards after the state update.
                    vm.showCockroachCleanupFeedback(data.toast, data.rewards)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun onVipKickGuests() {
        if (vipActionJob?.isActive == true) return
        if (vipCockroachJob?.isActive == true) return
        vipActionJob = vmScope.launch {
            when (val result = repository.vipDriveWhiteMealAway()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    vm.updateHome {
                        val next = it.patrol.copy(
                            floorState = it.patrol.floorState.copy(
                                floors = replaceSeats(it.patrol.floorState.floors, data.seats),
                            )
                        )
                        it.copy(
                            globalUiState = it.globalUiState.copy(goldCoins = data.goldCoins),
                            patrol = next,
                        )
                    }
                    AppEventBus.showSnack(data.toast)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Each call cancels the previous load, so only the latest response is applied.
     */
    private fun loadPage(showError: Boolean) {
        loadJob?.cancel()
        loadJob = vmScope.launch {
            when (val result = repository.getPage()) {
                is ApiResult.Ok -> {
                    vm.updatePatrol { previous ->
                        val selected = previous.floorState.selectedFloor
                        val nextFloorState = if (result.data.floorState.floors.any { it.floor == selected }) {
                            result.data.floorState.copy(selectedFloor = selected)
                        } else {
                            result.data.floorState
                        }
                        result.data.copy(
                            floorState = nextFloorState,
                            whiteMealDialog = previous.whiteMealDialog,
                        )
                    }
                    // Every successful load resets the countdown from the server's remaining
                    // seconds.
                    restartTimer(result.data.remainingSec)
                }

                is ApiResult.Err -> if (showError) AppEventBus.showSnack(result.message)
            }
        }
    }

    /**
     * Updated seats replace the old ones by id on every floor, and seats not in the list stay as
     * they were. An empty list returns the same floors unchanged.
     */
    private fun replaceSeats(
        floors: List<FloorInfoUi>,
        seats: List<FloorSeatUi>,
    ): List<FloorInfoUi> {
        if (seats.isEmpty()) return floors
        val map = seats.associateBy { it.id }
        return floors.map { floor -> floor.copy(seats = floor.seats.map { map[it.id] ?: it }) }
    }

    /**
     * A value of zero or less just stops the countdown. Otherwise the timer ticks once a minute on
     * the shared state.
     */
    private fun restartTimer(remainingSec: Int) {
        timerJob?.cancel()
        if (remainingSec <= 0) {
            timerJob = null
            return
        }
        timerJob = vmScope.launch {
            while (true) {
                delay(60_000)
                // Starting from 150 seconds, the ticks give 90, then 30, then 0 after the third
                // minute, and the loop then ends. The floor at zero stops negative values.
                vm.updatePatrol { it.copy(remainingSec = (it.remainingSec - 60).coerceAtLeast(0)) }
                // Reads the state back, so a reload that changed remainingSec in the meantime is
                // respected.
                if (vm.homeUiState.value.patrol.remainingSec <= 0) break
            }
        }
    }

}
