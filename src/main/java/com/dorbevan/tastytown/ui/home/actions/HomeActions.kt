/*
 * Runs the Home page against HomeViewModel: actions either navigate, change the home slice of the
 * UI state directly, or launch a coroutine in `scope` that calls a repository and folds
 * `ApiResult.Ok` into state, reporting `Err` through AppEventBus. onEnter starts the loads, and
 * they rely on the `active` flag it sets. That flag decides whether the earnings and check-in
 * refresh timers get scheduled, and onLeave clears it and cancels those timers. Job fields keep
 * the running work per feature, so re-entry or repeated taps can cancel or skip duplicates.
 * SystemGiftActions and ActivityRewardActions follow the same enter, leave and session-cleared
 * calls.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BroadcastRepository
import com.dorbevan.tastytown.data.repository.DailyActivityRepository
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.data.repository.FrontMenuRepository
import com.dorbevan.tastytown.data.repository.HomeRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.data.repository.RestaurantActivityRepository
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.SystemGiftRepository
import com.dorbevan.tastytown.data.repository.TaskRepository
import com.dorbevan.tastytown.data.repository.TownActivityRewardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.dynamic.DynamicPageJumpRouter
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.contract.BroadcastShoutDialogOrigin
import com.dorbevan.tastytown.ui.home.contract.BroadcastShoutDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilityDiscardConfirmDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeActionType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import com.dorbevan.tastytown.ui.home.contract.KpiEntry
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldInfoSheetType
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldOverviewUi
import com.dorbevan.tastytown.ui.home.contract.TodayMenuDishDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.home.state.HomeGrowthNoticesUiState
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState
import com.dorbevan.tastytown.ui.home.util.ensure5Slots
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher as TownTextDispatcher

/**
 * The home page's business: what Home loads on entry (profile, front menu, earnings, notices,
 * check-in, broadcast, medals, tasks) and what its cards, entries and dialogs open. Both home
 * layouts use it; [com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions] reaches it as
 * `business`.
 */
class HomeActions(
    internal val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {
    val restaurantRepo = RestaurantRepository()
    /**
     * HomeRepository is referenced as an object rather than constructed per instance like the
     * other repositories.
     */
    val homeRepo = HomeRepository
    val frontMenuRepo = FrontMenuRepository()
    /**
     * Internal, so other code in the same module can reach these repositories.
     */
    internal val friendNotificationRepo = FriendNotificationRepository()
    internal val dailyActivityRepo = DailyActivityRepository()
    internal val restaurantActivityRepo = RestaurantActivityRepository()
    private val broadcastRepo = BroadcastRepository()
    private val taskRepo = TaskRepository()
    private val medalRepo = MedalCatalogRepository()
    private val resourcesRepo = ResourcesRepository()

    /** The system gifts and activity rewards offered on Home, each with its own dialog. */
    val systemGifts = SystemGiftActions(vm, scope, SystemGiftRepository())
    val activityRewards = ActivityRewardActions(vm, scope, TownActivityRewardRepository())

    /** Text actions in broadcasts and activities open their screens through the view model. */
    val townTextActionDispatcher: TownTextDispatcher = TownTextNavigationActionDispatcher(TownTextActionDispatcher(vm))

    /**
     * Resolves a KPI entry's jump target into a screen; only openKpiEntry uses it.
     */
    private val pageJumpRouter = DynamicPageJumpRouter(vm)

    /**
     * True from onEnter until onLeave; a load that finishes after leaving sees false and schedules
     * no refresh timer.
     */
    private var active = false
    /**
     * The whole onEnter batch. The loads launched inside it are its children, so cancelling it on
     * re-entry or leave stops them all.
     */
    private var enterJob: Job? = null
    /**
     * Guards addOil against a second tap while a request runs; only onSessionCleared cancels it.
     */
    private var addOilJob: Job? = null
    /**
     * Shared by the shout dialog's load and send, so dismissing the dialog cancels whichever is
     * running.
     */
    private var shoutJob: Job? = null
    /**
     * Timer that reloads latest earnings when the open round ends; set by loadLatestEarnings.
     */
    internal var latestEarningsRefreshJob: Job? = null
    /**
     * Holds either a check-in load or a confirm, so a later loadOpeningCheckIn cancels a confirm
     * still in flight.
     */
    internal var openingCheckInLoadJob: Job? = null
    internal var openingCheckInExpireJob: Job? = null
    internal var dailyActivityRefreshJob: Job? = null
    internal var dailyActivityRefreshVersion = 0L

    /**
     * Changes only the home slice; code that must also change globalUiState calls vm.updateHome
     * directly.
     */
    private fun update(transform: (HomeMainUiState) -> HomeMainUiState) = vm.updateHomeMain(transform)
    /**
     * A fresh snapshot on each read; code that captures it before a suspend call works with the
     * value as it was at capture.
     */
    private val home: HomeMainUiState get() = vm.homeUiState.value.home

    /**
     * Both conditions are needed: this instance has entered and not left, and the view model
     * currently shows Home.
     */
    internal fun isHomePageActive(): Boolean = active && vm.currentScreen is Screen.Home

    // ── Lifecycle ──

    override fun onEnter() {
        // Set before the loads start, so their timers may be scheduled.
        active = true
        // Registers this instance as the current page; onLeave unregisters it only if it is still
        // the one registered.
        vm.setCurrentPageActions(this)
        // Stops a previous entry's batch so the same loads never run twice side by side.
        enterJob?.cancel()
        enterJob = scope.launch {
            // The profile was loaded just before Home opened; later entries reload it.
            if (home.skipNextEnterRefresh) update { it.copy(skipNextEnterRefresh = false) } else loadProfile()
            // Each of these runs concurrently as a child of enterJob.
            launch { loadFrontMenu() }
            launch { loadFrontMenuShuntianStatus() }
            launch { loadKpiCarousel() }
            launch { loadWhiteMeal() }
            launch { loadRecentActivitiesFromRepo() }
            launch { loadFriendNotifications() }
            launch { loadBroadcast() }
            launch { loadMedalWall() }
            // Earnings, then growth notices, run one after the other in the parent after the
            // children are launched.
            loadLatestEarnings()
            loadGrowthNotices()
        }
        // Started outside enterJob, so cancelling enterJob leaves them running; they stop through
        // their own onLeave.
        systemGifts.onEnter()
        activityRewards.onEnter()
        vm.clientVersionActions.onHomeEnter()
        // The check-in load and the recommended task use their own jobs rather than enterJob.
        loadOpeningCheckIn()
        refreshRecommendedTask()
        dailyActivityRefreshJob?.cancel()
        // Replaces any running daily-activity refresh with a single read that skips the after-task
        // rechecks.
        dailyActivityRefreshJob = scope.launch { refreshDailyActivity(recheckAfterTask = false) }
    }

    override fun onLeave() {
        active = false
        // Only loads and timers stop here; addOilJob, shoutJob and openingCheckInLoadJob keep
        // running, so a tap already sent still finishes.
        listOf(enterJob, latestEarningsRefreshJob, openingCheckInExpireJob, dailyActivityRefreshJob).forEach { it?.cancel() }
        latestEarningsRefreshJob = null
        openingCheckInExpireJob = null
        dailyActivityRefreshJob = null
        systemGifts.onLeave()
        activityRewards.onLeave()
        vm.clientVersionActions.onHomeLeave()
        // Leaves the registration alone if another page has already registered itself.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        // Does everything onLeave does, then also cancels the user-action jobs that onLeave leaves
        // running.
        onLeave()
        systemGifts.onSessionCleared()
        activityRewards.onSessionCleared()
        listOf(addOilJob, shoutJob, openingCheckInLoadJob).forEach { it?.cancel() }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /** Gold horns bought from the shout dialog count at once in that dialog. */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        // Returns false when no shout dialog is open or the purchased goods differ, so the
        // purchase is not handled here. For example, count 2 plus a grant of 5 shows 7.
        val dialog = home.shoutDialog ?: return false
        if (dialog.goldHornGoodsCode != goodsCode) return false
        update { it.copy(shoutDialog = it.shoutDialog?.copy(goldHornCount = dialog.goldHornCount + grantedQuantity)) }
        return true
    }

    private suspend fun loadProfile() {
        // On success both the global state and the home profile change in one update, with
        // facility slots passed through ensure5Slots.
        when (val r = restaurantRepo.getRestProfile()) {
            is ApiResult.Ok -> vm.updateHome {
                it.copy(
                    globalUiState = r.data.globalUiState,
                    home = it.home.copy(restProfile = r.data.restProfile, facilitySlots = ensure5Slots(r.data.facilitySlots)),
                )
            }
            is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
        }
    }

    internal suspend fun loadLatestEarnings() {
        when (val r = homeRepo.getLatestEarnings()) {
            is ApiResult.Ok -> {
                // The earnings sit in `r.data.data`; `r.data.assets` is merged into the global
                // state in the same update.
                val earnings = r.data.data
                vm.updateHome {
                    it.copy(globalUiState = it.globalUiState.withAssets(r.data.assets), home = it.home.copy(latestEarnings = earnings))
                }
                // The open round ends after remainingSeconds; its earnings are read again then.
                latestEarningsRefreshJob?.cancel()
                // A timer is set only for an open round with time left while Home is active. For
                // example, remainingSeconds 90 waits 90000 ms; a closed round leaves no timer. An
                // error changes neither the shown earnings nor any existing timer.
                latestEarningsRefreshJob = if (!earnings.isClosed && earnings.remainingSeconds > 0 && active) {
                    scope.launch { scheduleLatestEarningsRefresh(earnings.remainingSeconds * 1000L) }
                } else null
            }
            is ApiResult.Err -> Unit
        }
    }

    internal suspend fun loadGrowthNotices() {
        when (val r = homeRepo.getGrowthNotices()) {
            is ApiResult.Ok -> update { it.copy(growthNotices = HomeGrowthNoticesUiState(loading = false, items = r.data)) }
            is ApiResult.Err -> update { it.copy(growthNotices = it.growthNotices.copy(loading = false, error = r.toast ?: r.message)) }
        }
    }

    private suspend fun loadBroadcast() {
        // Failures are ignored, so the previous broadcast state stays on screen.
        when (val r = broadcastRepo.getPage()) {
            is ApiResult.Ok -> update {
                val b = it.broadcast
                val latest = r.data.latestTownMessageId
                it.copy(
                    broadcast = b.copy(
                        initialized = true,
                        pinnedMessage = r.data.pinnedMessage,
                        systemTabMessages = r.data.systemTabMessages,
                        townTabMessages = r.data.townTabMessages,
                        latestTownMessageId = latest,
                        hasUnreadTown = latest != null && latest != b.lastViewedTownMessageId && b.selectedChannel != BroadcastChannel.Town,
                    ),
                )
            }
            is ApiResult.Err -> Unit
        }
    }

    private suspend fun loadMedalWall() {
        // Errors are dropped and the previously loaded wall stays.
        when (val r = medalRepo.getPublicWall(null)) {
            is ApiResult.Ok -> update { it.copy(medalWallItems = r.data) }
            is ApiResult.Err -> Unit
        }
    }

    // ── Opening check-in ──

    internal fun loadOpeningCheckIn() {
        openingCheckInLoadJob?.cancel()
        // Sets loading and clears the old error before the request, after cancelling any earlier
        // load.
        update { it.copy(openingCheckIn = it.openingCheckIn.copy(loading = true, error = null)) }
        openingCheckInLoadJob = scope.launch {
            when (val r = restaurantRepo.getOpeningCheckIn()) {
                is ApiResult.Ok -> {
                    // The server result replaces the check-in state but keeps showSelectionDialog,
                    // so a dialog opened during loading stays open.
                    update { it.copy(openingCheckIn = r.data.copy(showSelectionDialog = it.openingCheckIn.showSelectionDialog)) }
                    scheduleOpeningCheckInExpiry(r.data.expireTime)
                }
                is ApiResult.Err -> update { it.copy(openingCheckIn = it.openingCheckIn.copy(loading = false, error = r.toast ?: r.message)) }
            }
        }
    }

    /** The check-in is read again once its day's policy expires. */
    private fun scheduleOpeningCheckInExpiry(expireTime: String) {
        // An unparseable time schedules nothing.
        val expireAt = runCatching { Instant.parse(expireTime) }.getOrNull() ?: return
        // For example, an expiry ten minutes ahead gives 600000 ms. A time already past, or an
        // inactive page, schedules nothing.
        val waitMillis = (expireAt - Clock.System.now()).inWholeMilliseconds
        if (waitMillis < 0 || !active) return
        // Replaces any earlier expiry timer with the new one.
        openingCheckInExpireJob?.cancel()
        openingCheckInExpireJob = scope.launch { scheduleOpeningCheckInRefresh(waitMillis) }
    }

    fun openOpeningCheckInDialog() {
        // Without a result (still loading or failed), a tap loads it again.
        if (home.openingCheckIn.businessDate.isBlank()) loadOpeningCheckIn()
        // The dialog opens at once, even while the load it may have just started is still running.
        update { it.copy(openingCheckIn = it.openingCheckIn.copy(showSelectionDialog = true)) }
    }

    fun dismissOpeningCheckInDialog() = update { it.copy(openingCheckIn = it.openingCheckIn.copy(showSelectionDialog = false)) }

    fun confirmOpeningCheckIn(policyCode: String) {
        // Ignored while a load or another confirm is running, since both set loading.
        if (home.openingCheckIn.loading) return
        update { it.copy(openingCheckIn = it.openingCheckIn.copy(loading = true)) }
        // Not cancelled first; the loading guard above keeps confirms from overlapping.
        openingCheckInLoadJob = scope.launch {
            when (val r = restaurantRepo.checkInOpeningPolicy(policyCode)) {
                is ApiResult.Ok -> {
                    // Closes the dialog and replaces the state with the confirmed result. Then a
                    // timer is set from its new expiry, and the daily activity is reread, since
                    // the check-in may have moved it.
                    update { it.copy(openingCheckIn = r.data.copy(showSelectionDialog = false)) }
                    scheduleOpeningCheckInExpiry(r.data.expireTime)
                    refreshDailyActivityAfterTask()
                }
                is ApiResult.Err -> {
                    // A failed confirm keeps the dialog open with its earlier data and only clears
                    // loading.
                    update { it.copy(openingCheckIn = it.openingCheckIn.copy(loading = false)) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    // ── Tasks and daily activity ──

    fun refreshRecommendedTask() {
        // Clears any previous error before the request. The request is not tracked in a job, so
        // overlapping calls both write, and the last to finish wins.
        update { it.copy(recommendedTaskLoading = true, recommendedTaskErrorMessage = "") }
        scope.launch {
            when (val r = taskRepo.getRecommended()) {
                is ApiResult.Ok -> update {
                    // recommendedTaskInitialized becomes true only on a successful read.
                    it.copy(recommendedTask = r.data, recommendedTaskLoading = false, recommendedTaskInitialized = true)
                }
                is ApiResult.Err -> update { it.copy(recommendedTaskLoading = false, recommendedTaskErrorMessage = r.toast ?: r.message) }
            }
        }
    }

    /** A task may have moved the daily activity on; it is read again a few times. */
    fun refreshDailyActivityAfterTask() {
        // Replaces a running refresh, so only the latest task triggers the rechecks.
        dailyActivityRefreshJob?.cancel()
        dailyActivityRefreshJob = scope.launch { refreshDailyActivity(recheckAfterTask = true) }
    }

    /** The recommended task's code is its own; the task list shows it. */
    fun openRecommendedTask() = navigateTo(Screen.Tasks)

    // ── Restaurant ──

    fun addOil(onFinished: () -> Unit = {}) {
        // A tap while the previous request is still running does nothing.
        if (addOilJob?.isActive == true) return
        addOilJob = scope.launch {
            when (val r = resourcesRepo.addOil()) {
                is ApiResult.Ok -> {
                    val data = r.data
                    // Coins and oil take the server's values, not a local sum.
                    vm.updateGlobal { it.copy(goldCoins = data.goldCoins, oilCurrentMl = data.oilJugCurrentMl) }
                    // Uses the server's toast when given, else a message built from addedMl and
                    // goldCost.
                    AppEventBus.showSnack(data.toast ?: "添了${data.addedMl}毫升油，消耗了${data.goldCost}金币")
                    // onFinished runs only on success; failures just toast.
                    onFinished()
                    // Reloading earnings also merges the returned assets and reschedules the round
                    // timer.
                    loadLatestEarnings()
                }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun openRestaurantCard() = navigateTo(Screen.RestaurantCard)

    fun openEditProfile() = navigateTo(Screen.EditProfile)

    fun openFriendRestaurant() = navigateTo(Screen.FriendRestaurant)

    fun openHireTab() {
        // The tab is chosen before navigating, so FriendRestaurant opens on Hire.
        vm.friendActions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Hire)
        navigateTo(Screen.FriendRestaurant)
    }

    /** The notifications open on the tab their entry points at. */
    fun openFriendNotifications() = vm.friendActions.openFriendNotifications()

    /**
     * Opens the same notifications as openFriendNotifications.
     */
    fun openFriendUnreadNotice() = vm.friendActions.openFriendNotifications()

    fun openFriendApplyNotice() = vm.friendActions.openFriendRequests()

    fun openSpecialtyLearnTab() {
        // Chooses the Learn tab first, so SpecialtyDish opens on it.
        vm.specialtyActions.selectMainTab(SpecialtyMainTab.Learn)
        navigateTo(Screen.SpecialtyDish)
    }

    fun openKpiEntry(entry: KpiEntry) {
        pageJumpRouter.navigate(entry.jumpTarget)
    }

    fun supplementStamina() = vm.goodsActions.openStaminaSupplement()

    /** The restaurant where the player is eating the white meal: a friend's, else a neighbour's. */
    fun openWhiteMealRestaurant() {
        val meal = home.whiteMeal
        // Nothing opens when the player is not eating a white meal.
        if (!meal.eating) return
        // A positive friendRestId picks the friend's page. For example, friendRestId 0 and
        // targetRestId 17 open NeighborDetail(17).
        navigateTo(if (meal.friendRestId > 0) Screen.FriendDetail(meal.friendRestId) else Screen.NeighborDetail(meal.targetRestId))
    }

    /**
     * Record ids become strings because the record detail screens take them that way.
     */
    fun openRestaurantActivityAction(action: RestaurantActivityAction) = navigateTo(
        when (action) {
            is RestaurantActivityAction.NeighborDetail -> Screen.NeighborDetail(action.targetRestId)
            is RestaurantActivityAction.FriendChefBattleRecordDetail -> Screen.FriendChefBattleRecordDetail(action.recordId.toString())
            is RestaurantActivityAction.HallChefBattleRecordDetail -> Screen.BattleRecordDetail(action.recordId.toString())
            RestaurantActivityAction.IngredientBattle -> Screen.IngredientBattle
        },
    )

    fun onClickGrowthNoticeAction(notice: HomeGrowthNoticeUi) {
        when (notice.actionType) {
            // A notice with action None ignores taps.
            HomeGrowthNoticeActionType.None -> Unit
            HomeGrowthNoticeActionType.OpenStarApply -> navigateTo(Screen.Association)
            HomeGrowthNoticeActionType.OpenEarningsRecord -> navigateTo(Screen.EarningsRecord)
            // Level detail opens as a dialog on Home rather than as a new screen.
            HomeGrowthNoticeActionType.OpenLevelDetail -> toggleLevelDialog(true)
        }
    }

    fun toggleLevelDialog(show: Boolean) = update { it.copy(showLevelDialog = show) }

    fun setWeatherPopupVisible(visible: Boolean) = update { it.copy(weatherPopupVisible = visible) }

    fun openLearnedAllRecipeStudy() = vm.recipeActions.openLearnedAllStudy()

    fun openUnlearnedAllRecipeStudy() = vm.recipeActions.openUnlearnedAllStudy()

    fun openLearnedGoldRecipeStudy() = vm.recipeActions.openLearnedGoldStudy()

    // ── Medals ──

    fun openMedalDialog(item: MedalPublicWallItemUi) {
        // Not tracked in a job, so quick taps on two medals show whichever detail arrives last.
        scope.launch {
            when (val r = medalRepo.getPublicWallDetail(item.medalCode, null)) {
                is ApiResult.Ok -> update { it.copy(medalDialog = r.data) }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun closeMedalDialog() = update { it.copy(medalDialog = null) }

    // ── Restaurant gold ──

    private fun updateGold(transform: (RestaurantGoldOverviewUi) -> RestaurantGoldOverviewUi) =
        update { it.copy(restaurantGoldOverview = transform(it.restaurantGoldOverview)) }

    fun openRestaurantGoldInfoSheet(type: RestaurantGoldInfoSheetType) {
        // Exactly one loading flag is set. HonorBadge sets honorBadgesLoading; any other sheet
        // type sets facilitiesLoading.
        updateGold {
            it.copy(
                currentSheet = type,
                facilitiesLoading = type != RestaurantGoldInfoSheetType.HonorBadge,
                honorBadgesLoading = type == RestaurantGoldInfoSheetType.HonorBadge,
            )
        }
        scope.launch {
            // The bonus sheet shows the bonus the facility rewards read carries.
            if (type == RestaurantGoldInfoSheetType.HonorBadge) loadRestaurantGoldHonorBadges() else loadRestaurantGoldFacilitiesFromRepo()
        }
    }

    fun closeRestaurantGoldInfoSheet() = updateGold { it.copy(currentSheet = null) }

    fun claimRestaurantGoldFacility(goodsCode: String) {
        // One facility claim at a time; success and failure both clear claimingGoodsCode so the
        // next claim can start.
        if (home.restaurantGoldOverview.claimingGoodsCode != null) return
        updateGold { it.copy(claimingGoodsCode = goodsCode) }
        scope.launch {
            when (val r = restaurantRepo.claimGoldFacilityReward(goodsCode)) {
                is ApiResult.Ok -> {
                    updateGold {
                        // Gold count, bonus and facility list all take the server's returned
                        // values.
                        it.copy(goldUnlocked = r.data.goldDishCount, bonusPercent = r.data.bonusPercent, facilities = r.data.facilities, claimingGoodsCode = null)
                    }
                    AppEventBus.showSnack(r.data.message)
                }
                is ApiResult.Err -> {
                    updateGold { it.copy(claimingGoodsCode = null) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun claimRestaurantGoldHonorBadge(medalCode: String) {
        // One honor badge claim at a time; both outcomes clear claimingHonorBadgeMedalCode.
        if (home.restaurantGoldOverview.claimingHonorBadgeMedalCode != null) return
        updateGold { it.copy(claimingHonorBadgeMedalCode = medalCode) }
        scope.launch {
            when (val r = restaurantRepo.claimGoldHonorBadgeReward(medalCode)) {
                is ApiResult.Ok -> {
                    updateGold {
                        it.copy(goldUnlocked = r.data.goldDishCount, bonusPercent = r.data.bonusPercent, honorBadges = r.data.honorBadges, claimingHonorBadgeMedalCode = null)
                    }
                    AppEventBus.showSnack(r.data.message)
                    // The medal wall is reloaded after a badge claim so Home shows the current
                    // wall.
                    loadMedalWall()
                }
                is ApiResult.Err -> {
                    updateGold { it.copy(claimingHonorBadgeMedalCode = null) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    // ── Facilities ──

    fun applyFacilitySlots(slots: List<FacilitySlotUi>) = update { it.copy(facilitySlots = ensure5Slots(slots)) }

    fun openFacilityDialog(slot: FacilitySlotUi) {
        // An empty slot never fetches details; it opens either the VIP notice or goods selection.
        if (slot.isEmpty) {
            // An empty VIP slot takes a facility only for VIP players; any other empty slot opens the
            // goods to install into it.
            if (slot.vipSlot && vm.homeUiState.value.globalUiState.vipLevel <= 0) update { it.copy(showFacilityVipRequiredDialog = true) }
            else vm.goodsActions.openGoodsSelect("FACILITY_INSTALL", GoodsSelectItemAction.FacilityInstall(slot.slotNo))
            return
        }
        // A filled slot fetches its facility's details by facilityId before the dialog opens.
        scope.launch {
            when (val r = restaurantRepo.getFacilityDetail(slot.facilityId)) {
                is ApiResult.Ok -> update { it.copy(facilityDetailDialog = r.data) }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun closeFacilityDialog() = update { it.copy(facilityDetailDialog = null) }

    fun unloadFacility(facilityId: Long) {
        scope.launch {
            when (val r = restaurantRepo.unloadFacility(facilityId)) {
                is ApiResult.Ok -> {
                    // Success closes the detail dialog and replaces the slots with the server's
                    // list.
                    update { it.copy(facilityDetailDialog = null, facilitySlots = ensure5Slots(r.data.facilities)) }
                    AppEventBus.showSnack(r.data.message)
                }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun requestDiscardFacility(dialog: FacilityDetailDialogState) = update {
        it.copy(
            facilityDiscardConfirmDialog = FacilityDiscardConfirmDialogState(
                facilityId = dialog.facilityId,
                facilityName = dialog.facilityName,
                remainingTimeText = if (dialog.expired) "已过期" else dialog.expireAt.orEmpty(),
            ),
        )
    }

    fun dismissFacilityDiscardConfirm() = update { it.copy(facilityDiscardConfirmDialog = null) }

    fun confirmDiscardFacility() {
        // Uses the facility id held by the confirm dialog and does nothing when that dialog is
        // closed.
        val dialog = home.facilityDiscardConfirmDialog ?: return
        scope.launch {
            when (val r = restaurantRepo.discardFacility(dialog.facilityId)) {
                is ApiResult.Ok -> {
                    update {
                        // Both dialogs close on success; on failure both stay open.
                        it.copy(facilityDiscardConfirmDialog = null, facilityDetailDialog = null, facilitySlots = ensure5Slots(r.data.facilities))
                    }
                    AppEventBus.showSnack(r.data.message)
                }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun dismissFacilityVipRequiredDialog() = update { it.copy(showFacilityVipRequiredDialog = false) }

    fun openVipFromFacilityDialog() {
        // The VIP-required dialog closes before the VIP dialog opens.
        dismissFacilityVipRequiredDialog()
        vm.vipDialogActions.openVipDialog()
    }

    // ── Today's menu ──

    fun openTodayMenuOverview() {
        scope.launch {
            // The overview is requested for the restaurant level in global state. On success
            // isShuntianOrderActive is also copied into frontMenuShuntianOrderActive.
            when (val r = frontMenuRepo.getOverview(vm.homeUiState.value.globalUiState.restLevel)) {
                is ApiResult.Ok -> update { it.copy(todayMenuOverviewDialog = r.data, frontMenuShuntianOrderActive = r.data.isShuntianOrderActive) }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun dismissTodayMenuOverview() = update { it.copy(todayMenuOverviewDialog = null) }

    fun onTodayMenuLearnRecipeClick() {
        // Dismissing before navigating keeps the overview from still being set when Home returns.
        dismissTodayMenuOverview()
        navigateTo(Screen.RecipeStudy)
    }

    fun onTodayMenuReplaceMenuClick() {
        dismissTodayMenuOverview()
        navigateTo(Screen.TodayMenuManage)
    }

    fun openFrontMenuReplace(recipeId: Long) {
        // Does nothing if the recipe is no longer in the current front menu; the dialog is built
        // from that menu item.
        val item = home.frontMenuItems.firstOrNull { it.recipeId == recipeId } ?: return
        update {
            it.copy(
                todayMenuDishDetailDialog = TodayMenuDishDetailDialogState(
                    recipeId = item.recipeId,
                    dishName = item.name,
                    cuisineShortLabel = item.cuisineShortLabel,
                    qualityLabel = item.qualityTier.todayMenuLabel,
                    priceGold = item.priceGold,
                    imageUrl = item.imageUrl,
                    isLocked = item.isLocked,
                ),
            )
        }
    }

    fun dismissFrontMenuReplaceDialog() = update { it.copy(todayMenuDishDetailDialog = null) }

    fun startTodayMenuReplaceFromDialog() {
        dismissFrontMenuReplaceDialog()
        navigateTo(Screen.TodayMenuManage)
    }

    fun openTodayMenuManageFromDialog() {
        dismissFrontMenuReplaceDialog()
        navigateTo(Screen.TodayMenuManage)
    }

    fun toggleFrontMenuReplaceLock() {
        val dialog = home.todayMenuDishDetailDialog ?: return
        scope.launch {
            // Sends the opposite of the lock state captured when tapped.
            when (val r = frontMenuRepo.updateRecipeLock(dialog.recipeId, !dialog.isLocked)) {
                is ApiResult.Ok -> {
                    // The dialog updates only if it is still open, then the front menu reloads so
                    // the list shows the new lock.
                    update { it.copy(todayMenuDishDetailDialog = it.todayMenuDishDetailDialog?.copy(isLocked = !dialog.isLocked)) }
                    loadFrontMenu()
                }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    // ── Broadcast ──

    fun selectHomeBroadcastChannel(channel: BroadcastChannel) = update {
        // Choosing System changes only the selected channel and leaves the unread mark as it is.
        val b = it.broadcast
        // Looking at the town channel marks its latest message as read.
        if (channel == BroadcastChannel.Town) {
            it.copy(broadcast = b.copy(selectedChannel = channel, lastViewedTownMessageId = b.latestTownMessageId, hasUnreadTown = false))
        } else {
            it.copy(broadcast = b.copy(selectedChannel = channel))
        }
    }

    /**
     * The channel's enum name is passed as a string, for example Town gives "Town".
     */
    fun openBroadcastHistory(channel: BroadcastChannel) = navigateTo(Screen.BroadcastHistory(channel.name))

    fun openBroadcastShout(origin: BroadcastShoutDialogOrigin = BroadcastShoutDialogOrigin.Home) {
        // A fresh dialog state replaces any open one, and the previous load or send in shoutJob is
        // cancelled.
        update { it.copy(shoutDialog = BroadcastShoutDialogState(origin = origin)) }
        shoutJob?.cancel()
        shoutJob = scope.launch {
            when (val r = broadcastRepo.getShoutDialog()) {
                is ApiResult.Ok -> update {
                    // Writes through `it.shoutDialog?.copy`, so a dialog dismissed during the load
                    // is not recreated.
                    it.copy(
                        shoutDialog = it.shoutDialog?.copy(
                            isLoading = false,
                            canShout = r.data.canShout,
                            unavailableReason = r.data.unavailableReason,
                            goldHornGoodsCode = r.data.goldHornGoodsCode,
                            goldHornCount = r.data.goldHornCount,
                            goldHornIconUrl = r.data.goldHornIconUrl,
                        ),
                    )
                }
                is ApiResult.Err -> update { it.copy(shoutDialog = it.shoutDialog?.copy(isLoading = false, loadErrorMessage = r.toast ?: r.message)) }
            }
        }
    }

    fun dismissShoutDialog() {
        // Cancels the load or send running in shoutJob before clearing the dialog.
        shoutJob?.cancel()
        update { it.copy(shoutDialog = null) }
    }

    /** Gold horns are bought through the global purchase dialog; see [onGlobalPurchaseSuccess]. */
    fun buyShoutHorn() {
        // Does nothing when the dialog is closed or has no usable goods code. `this` is passed so
        // the purchase result comes back here.
        val goodsCode = home.shoutDialog?.goldHornGoodsCode?.takeIf { it.isNotBlank() } ?: return
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    fun updateShoutDraft(text: String) = update { it.copy(shoutDialog = it.shoutDialog?.copy(draftPlainText = text)) }

    fun sendShoutDraft() {
        val dialog = home.shoutDialog ?: return
        // Submission is gated by the dialog's own canSubmit.
        if (!dialog.canSubmit) return
        update { it.copy(shoutDialog = it.shoutDialog?.copy(isSubmitting = true)) }
        shoutJob = scope.launch {
            // Sends the draft captured at tap time, not any text typed after.
            when (val r = broadcastRepo.send(dialog.draftPlainText)) {
                is ApiResult.Ok -> {
                    update { it.copy(shoutDialog = null) }
                    AppEventBus.showSnack("喊话已发出")
                    // Switching to Town before reloading marks the new latest message as read, so
                    // sending one's own shout leaves no unread mark.
                    selectHomeBroadcastChannel(BroadcastChannel.Town)
                    loadBroadcast()
                }
                is ApiResult.Err -> {
                    update { it.copy(shoutDialog = it.shoutDialog?.copy(isSubmitting = false)) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }
}
