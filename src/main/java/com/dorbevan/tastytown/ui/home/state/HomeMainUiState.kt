/*
 * Holds everything the home screen draws as one immutable value. This covers the startup profile
 * flags and profile, gifts, rewards, notices, check-in, earnings, the recommended task,
 * facilities, KPIs, medals, the front menu, the broadcast and the dialog fields. Every property
 * has a default, so calling it with no arguments gives the state before any data has arrived.
 * Changes are made with copy(), which keeps every field that isn't named. Data-class equality
 * compares every property, so a change to any single field makes the new state unequal to the old
 * one.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.activityreward.state.ActivityRewardUiState
import com.dorbevan.tastytown.ui.home.contract.BroadcastShoutDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilityDiscardConfirmDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.FrontMenuItem
import com.dorbevan.tastytown.ui.home.contract.HomeImportantAction
import com.dorbevan.tastytown.ui.home.contract.HomeLatestEarningsUi
import com.dorbevan.tastytown.ui.home.contract.HomeWhiteMealUi
import com.dorbevan.tastytown.ui.home.contract.QuickEntry
import com.dorbevan.tastytown.ui.home.contract.RestProfile
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldOverviewUi
import com.dorbevan.tastytown.ui.home.contract.TodayMenuDishDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuOverviewDialogState
import com.dorbevan.tastytown.ui.home.util.ensure5Slots
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.systemgift.state.SystemGiftUiState
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskRecommendedUi

/**
 * Most nested sections default to their own no-argument constructors. importantActions starts as
 * every HomeImportantAction entry in declaration order, not an empty list. frontMenuCapacity
 * starts at 20 while frontMenuItems is empty. The recommended task is tracked by separate loading,
 * initialized and error-message fields, and the message is a non-null String. Every dialog field
 * is either nullable, starting at null, or a Boolean starting at false.
 */
data class HomeMainUiState(
    val profileInitialized: Boolean = false,
    val skipNextEnterRefresh: Boolean = false,
    val startupProfileLoading: Boolean = false,
    val startupProfileError: String? = null,
    val restProfile: RestProfile = RestProfile(0),
    val systemGifts: SystemGiftUiState = SystemGiftUiState(),
    val activityRewards: ActivityRewardUiState = ActivityRewardUiState(),
    val growthNotices: HomeGrowthNoticesUiState = HomeGrowthNoticesUiState(),
    val quickEntries: List<QuickEntry> = emptyList(),
    val openingCheckIn: OpeningCheckInUiState = defaultOpeningCheckInUiState(),
    val whiteMeal: HomeWhiteMealUi = HomeWhiteMealUi(),
    val latestEarnings: HomeLatestEarningsUi = HomeLatestEarningsUi(),
    val recommendedTask: TownTaskRecommendedUi? = null,
    val recommendedTaskLoading: Boolean = false,
    val recommendedTaskInitialized: Boolean = false,
    val recommendedTaskErrorMessage: String = "",
    val recentActivities: List<RestaurantActivityItemUi> = emptyList(),
    val restaurantGoldOverview: RestaurantGoldOverviewUi = RestaurantGoldOverviewUi(0, 0, ""),
    val facilitySlots: List<FacilitySlotUi> = ensure5Slots(emptyList()),
    val kpiCarousel: HomeKpiCarouselUiState = HomeKpiCarouselUiState(),
    val importantActions: List<HomeImportantAction> = HomeImportantAction.entries,
    val medalWallItems: List<MedalPublicWallItemUi> = emptyList(),
    val medalDialog: MedalReadOnlyDetailUi? = null,
    val todayMenuDishDetailDialog: TodayMenuDishDetailDialogState? = null,
    val todayMenuOverviewDialog: TodayMenuOverviewDialogState? = null,
    val frontMenuCapacity: Int = 20,
    val frontMenuShuntianOrderActive: Boolean = false,
    val frontMenuItems: List<FrontMenuItem> = emptyList(),
    val broadcast: HomeBroadcastUiState = HomeBroadcastUiState(),
    val shoutDialog: BroadcastShoutDialogState? = null,
    val showLevelDialog: Boolean = false,
    val weatherPopupVisible: Boolean = false,
    val facilityDetailDialog: FacilityDetailDialogState? = null,
    val facilityDiscardConfirmDialog: FacilityDiscardConfirmDialogState? = null,
    val showFacilityVipRequiredDialog: Boolean = false,
)
