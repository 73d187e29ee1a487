/*
 * Draws the classic home page as one scrolling column of sections under a weather-tinted header.
 * Weather and global data come from composition locals; everything else comes from the parameters.
 * Every tap is routed to HomeActions or to the given callbacks. actions.onEnter runs when the
 * screen enters composition. The leave handler, and clearing of the tutorial target bounds, run
 * when it leaves. The dialogs are composed after the root Box, so they draw above every section.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.network.mapper.weatherBackgroundColors
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.cleanhome.dialogs.CleanHomeDialogs
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanRestaurantCard
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.sections.BroadcastChannelSection
import com.dorbevan.tastytown.ui.home.sections.FacilitySlotsSection
import com.dorbevan.tastytown.ui.home.sections.HeaderSection
import com.dorbevan.tastytown.ui.home.sections.KpiCarouselSection
import com.dorbevan.tastytown.ui.home.sections.MedalWallSection
import com.dorbevan.tastytown.ui.home.sections.MemberLevelTodayMenuCard
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * The classic home layout (the one HomeLayoutPolicy picks where the clean layout is not
 * supported): header, level row with today's menu, restaurant card, KPI carousel, specialty dishes
 * and facility slots, medal wall and the feature grid, with the home dialogs above them.
 */
@Composable
fun HomeScreen(
    home: HomeMainUiState,
    activeState: ActiveUiState,
    medalWallItems: List<MedalPublicWallItemUi>,
    unreadCount: Int,
    entryText: String,
    onSpecialtyAction: (Int) -> Unit,
    hasUnreadFeedback: Boolean,
    eventUnreadCount: Int,
    eventPriorityType: FriendNotificationEntryType,
    actions: HomeActions,
    tutorialStep: TutorialStepCode? = null,
    onTutorialFormulaSelected: () -> Unit = {},
    onTutorialTargetBoundsChanged: (Rect?) -> Unit = {},
) {
    // The toolbar weather code and tone read here decide the header gradient below.
    val global = LocalGlobalUiState.current
    // The header's weather click calls this popup's onOpen first, then marks the popup visible
    // through actions.
    val weather = LocalWeatherPopup.current
    // Same weather-tinted header as the clean layout: it fades out to transparent at the bottom.
    val headerGradient = remember(global.toolbarWeatherCode, global.toolbarWeatherTone) {
        // A blank weather code falls back to a fixed yellow-to-orange palette. The remember keys
        // mean the brush is rebuilt only when the code or the tone changes.
        val palette = if (global.toolbarWeatherCode.isNotBlank()) {
            weatherBackgroundColors(global.toolbarWeatherCode, global.toolbarWeatherTone)
        } else {
            listOf(TtPalette.yellow, TtPalette.orange.copy(alpha = 0.6f))
        }
        Brush.verticalGradient(palette + palette.last().copy(alpha = 0f))
    }
    // During the ADD_OIL tutorial step the finish callback goes with addOil so the tutorial can
    // advance.
    val addOil = remember(tutorialStep, actions, onTutorialFormulaSelected) {
        {
            // Outside ADD_OIL, addOil is called with no callback, so finishing it does not move
            // the tutorial on. The lambda is rebuilt only when the step, actions or callback
            // changes.
            if (tutorialStep == TutorialStepCode.ADD_OIL) actions.addOil(onTutorialFormulaSelected) else actions.addOil()
        }
    }
    // onDispose captures its values once, at first composition. Reading the callback through this
    // state means disposal calls the latest one passed in, not a stale one.
    val tutorialBoundsCallback by rememberUpdatedState(onTutorialTargetBoundsChanged)

    // Keyed on Unit, this runs once each time HomeScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) {
        // The leave handler is built when the effect starts and is disposed only when HomeScreen
        // leaves composition.
        val leave = HomeScreenOnDisposeResult(actions)
        onDispose {
            leave.dispose()
            // Passing null clears the tutorial target bounds, so no highlight is left pointing at
            // a screen that is gone.
            tutorialBoundsCallback(null)
        }
    }

    // The warmPaper colour fills the whole screen behind the scrolling content.
    Box(Modifier.fillMaxSize().background(TtPalette.warmPaper)) {
        // All sections share one vertical scroll, 10.dp apart, with 12.dp of space after the last
        // one.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each section is wrapped in key. When the conditional KPI section appears or
            // disappears, the sections after it keep their remembered state instead of shifting by
            // position.
            key("header") {
                // This Box paints the gradient under the status bar too, while statusBarsPadding
                // pushes the header content below it. Because of that, HeaderSection is told not
                // to draw its own background.
                Box(Modifier.fillMaxWidth().background(headerGradient).statusBarsPadding()) {
                    HeaderSection(
                        headerGradient = headerGradient,
                        companionDays = home.restProfile.companionDays,
                        onClickAvatar = actions::openEditProfile,
                        onClickStreet = { actions.navigateTo(Screen.TownMove) },
                        modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 12.dp),
                        drawBackground = false,
                        onWeatherClick = {
                            weather.onOpen()
                            actions.setWeatherPopupVisible(true)
                        },
                    )
                }
            }
            // Only the header runs edge to edge; every section inside this column is inset 12.dp
            // on both sides.
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                key("level") {
                    // The card starts collapsed. The system gifts entry depends only on whether
                    // the gift list is non-empty. The friend notification badge uses
                    // eventUnreadCount and eventPriorityType, not unreadCount, which feeds the
                    // seek-reply entry.
                    MemberLevelTodayMenuCard(
                        growthNotices = home.growthNotices,
                        hasSystemGifts = home.systemGifts.items.isNotEmpty(),
                        onOpenSystemGifts = actions.systemGifts::open,
                        hasActivityRewards = home.activityRewards.showEntry,
                        onOpenActivityRewards = actions.activityRewards::open,
                        seekReplyCount = unreadCount,
                        seekReplyEntryText = entryText,
                        onOpenSeekReplies = actions.vm.specialtyActions::openSeekRepliesFromHome,
                        friendNotificationCount = eventUnreadCount,
                        friendNotificationType = eventPriorityType,
                        onOpenFriendNotifications = HomeOpenFriendNotificationsAction(actions),
                        items = home.frontMenuItems,
                        totalCount = home.frontMenuCapacity,
                        isCurrentShuntianOrderActive = home.frontMenuShuntianOrderActive,
                        onClickGrowthNoticeAction = HomeClickGrowthNoticeAction(actions),
                        onOpenOverview = HomeOpenTodayMenuOverviewAction(actions),
                        onOpenManage = { actions.navigateTo(Screen.TodayMenuManage) },
                        onReplace = actions::openFrontMenuReplace,
                        expandedInitial = false,
                        onLevel = { actions.toggleLevelDialog(true) },
                    )
                }
                key("restaurant") {
                    // The card gets the tutorial step and the step-aware addOil. Only the first 10
                    // recent activities are passed in. Its tutorial bounds go straight to the
                    // current parameter, not through the remembered state used on dispose.
                    CleanRestaurantCard(
                        earnings = home.latestEarnings,
                        tutorialStep = tutorialStep,
                        onAddOil = addOil,
                        onOperate = { actions.navigateTo(Screen.OperateDetail) },
                        onPatrol = { actions.navigateTo(Screen.Patrol) },
                        staffCurrent = home.restProfile.staffCurrent,
                        staffMax = home.restProfile.staffMax,
                        onHire = actions::openHireTab,
                        recentActivities = home.recentActivities.take(10),
                        onActivities = { actions.navigateTo(Screen.RestaurantActivity) },
                        onActivityAction = actions::openRestaurantActivityAction,
                        onTutorialBounds = { onTutorialTargetBoundsChanged(it) },
                    )
                }
                // Hidden during every tutorial step, like the clean layout.
                if (home.kpiCarousel.enabled && home.kpiCarousel.entries.isNotEmpty() && tutorialStep == null) {
                    // All three conditions must hold. For example, with the carousel enabled and 3
                    // entries, any non-null tutorial step still removes the section.
                    key("kpi") {
                        KpiCarouselSection(
                            entries = home.kpiCarousel.entries,
                            modifier = Modifier.fillMaxWidth(),
                            autoPlayEnabled = home.kpiCarousel.autoPlayEnabled,
                            intervalMillis = home.kpiCarousel.intervalMillis,
                            defaultEntryCode = home.kpiCarousel.defaultEntryCode,
                            onClickEntry = actions::openKpiEntry,
                        )
                    }
                }
                key("facilities") {
                    // dishes holds the label of every SpecialtyMainTab entry, in declaration
                    // order. The Int handed to onSpecialtyAction comes from FacilitySlotsSection.
                    FacilitySlotsSection(
                        slots = home.facilitySlots,
                        onClickDish = onSpecialtyAction,
                        dishes = SpecialtyMainTab.entries.map { it.label },
                        onSlotClick = actions::openFacilityDialog,
                    )
                }
                key("medals") {
                    MedalWallSection(
                        medals = medalWallItems,
                        onClickMedal = actions::openMedalDialog,
                        onClickAllMedals = { actions.navigateTo(Screen.AllMedals) },
                    )
                }
                key("broadcast") {
                    // Everything here comes from home.broadcast. Changing the channel goes back
                    // through actions, so the selected tab and the unread flag change only when
                    // that state updates.
                    BroadcastChannelSection(
                        pinnedMessage = home.broadcast.pinnedMessage,
                        townMessages = home.broadcast.townTabMessages,
                        systemMessages = home.broadcast.systemTabMessages,
                        selectedChannel = home.broadcast.selectedChannel,
                        hasUnreadTown = home.broadcast.hasUnreadTown,
                        actionDispatcher = actions.townTextActionDispatcher,
                        onSelectChannel = actions::selectHomeBroadcastChannel,
                        onShoutClick = { actions.openBroadcastShout() },
                        onMoreClick = actions::openBroadcastHistory,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                key("features") {
                    // The grid gets the whole HomeActions. Its settings entry shows new progress
                    // when hasUnreadFeedback is true.
                    TownFeatureGridSection(
                        actions = actions,
                        modifier = Modifier.fillMaxWidth(),
                        settingsHasNewProgress = hasUnreadFeedback,
                    )
                }
            }
        }
    }
    // Drawn after the root Box so the dialogs sit above the whole screen.
    CleanHomeDialogs(home, actions)
}
