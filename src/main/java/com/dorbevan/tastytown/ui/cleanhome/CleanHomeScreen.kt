/*
 * Builds the simplified home screen as one composable: a weather-tinted gradient sits behind a
 * scrollable column of home sections, with a pinned bottom bar under the column and the home
 * dialogs drawn on top. Data comes in through content, whose home state drives most sections, plus
 * several counts and flags. Gestures go back out through actions, mostly via its business handler
 * or navigateTo with a Screen. The header column measures itself so that the gradient height
 * follows it. Joining the composition calls onEnter once, and leaving calls onLeave and clears the
 * tutorial target bounds with null.
 */
package com.dorbevan.tastytown.ui.cleanhome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.getPlatform
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.network.mapper.weatherBackgroundColors
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_xun_zhang_qiang
import com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions
import com.dorbevan.tastytown.ui.cleanhome.dialogs.CleanHomeDialogs
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanCard
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanClassicHomeEntry
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeBottomBar
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeColors
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeExplore
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeFacilities
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeHeader
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeMenu
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeResources
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanHomeTodos
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanRestaurantCard
import com.dorbevan.tastytown.ui.cleanhome.sections.CleanTextLink
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.LocalWeatherPopup
import com.dorbevan.tastytown.ui.home.sections.BroadcastChannelSection
import com.dorbevan.tastytown.ui.home.sections.KpiCarouselSection
import com.dorbevan.tastytown.ui.home.sections.LevelRowTransparent
import com.dorbevan.tastytown.ui.home.sections.MedalWallContent
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.theme.TtPalette

import kotlinx.coroutines.launch

/**
 * The three tutorial parameters have defaults so callers without a tutorial can omit them: a null
 * tutorialStep means no tutorial is running, and both callbacks then do nothing.
 */
@Composable
fun CleanHomeScreen(
    content: CleanHomeContentArgs,
    actions: CleanHomeActions,
    onOpenSeekReplies: () -> Unit,
    tutorialStep: TutorialStepCode? = null,
    onTutorialActionFinished: () -> Unit = {},
    onTutorialTargetBoundsChanged: (Rect?) -> Unit = {}
) {
    val state = content.home
    val global = LocalGlobalUiState.current
    val toolbarWeatherCode = global.toolbarWeatherCode
    val toolbarWeatherTone = global.toolbarWeatherTone
    val contentBg = CleanHomeColors.paper
    val headerTone = CleanHomeColors.ink
    // Weather-tinted header background that fades out to transparent at the bottom.
    val headerGradient = remember(toolbarWeatherCode, toolbarWeatherTone) {
        // A non-blank toolbar weather code selects the weather palette; a blank code falls back to
        // a fixed pair of yellow and 60%-alpha orange.
        val palette = if (global.toolbarWeatherCode.isNotBlank()) {
            weatherBackgroundColors(global.toolbarWeatherCode, global.toolbarWeatherTone)
        } else {
            listOf(TtPalette.yellow, TtPalette.orange.copy(alpha = 0.6f))
        }
        // A fully transparent copy of the last color is appended as the final stop, so the
        // gradient fades out to nothing. For example, the fallback pair becomes three stops:
        // yellow, orange at 0.6 alpha, then orange at 0 alpha.
        Brush.verticalGradient(palette + palette.last().copy(alpha = 0f))
    }
    val weather = LocalWeatherPopup.current
    val viewport = LocalAdaptiveViewportInfo.current
    // This platform check is used only to decide whether the navigation-bar spacer below the
    // bottom bar is added.
    val isIos = getPlatform().netHeader == "ios"
    val scrollState = rememberScrollState()
    // The header column's onSizeChanged writes this value. It starts at 0, so frames drawn before
    // the header is measured get the gradient height from the 160dp floor.
    var headerHeightPx by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // The gradient covers the status bar plus the measured header, but never less than 160dp.
    val headerBackgroundHeight = maxOf(statusBarTop + 4.dp + with(density) { headerHeightPx.toDp() }, 160.dp)
    val scope = rememberCoroutineScope()
    val business = actions.business
    // The lambda is rebuilt whenever the step, the business handler or the finish callback
    // changes, so it never keeps a stale step. Only during the ADD_OIL step does addOil receive
    // the finish callback; in every other case it is called without one.
    val addOil = remember(tutorialStep, business, onTutorialActionFinished) {
        {
            if (tutorialStep == TutorialStepCode.ADD_OIL) business.addOil(onTutorialActionFinished) else business.addOil()
        }
    }
    // The dispose block below is created once under a Unit key. Reading the callback through this
    // updated state means it calls the latest callback rather than the one captured on the first
    // composition.
    val tutorialBoundsCallback by rememberUpdatedState(onTutorialTargetBoundsChanged)

    // With a Unit key this runs once each time the screen joins the composition, not on
    // recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // This pairs with onEnter. On leaving, it notifies actions and reports null bounds so that any
    // tutorial highlight loses its target.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
            tutorialBoundsCallback(null)
        }
    }

    // Children are stacked in order: the gradient box first, so it is drawn behind, then the
    // content column over it.
    Box(Modifier.fillMaxSize().background(contentBg)) {
        // This box has no status-bar padding, so the gradient runs under the status bar; that is
        // why statusBarTop is added to its height.
        Box(Modifier.fillMaxWidth().height(headerBackgroundHeight).background(headerGradient))
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // weight(1f) gives the scrolling column the height left after the bottom bar, which
            // keeps the bar pinned below the scrolling sections. Sections are spaced 10dp apart.
            Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(scrollState).padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each key gives its section a stable identity. When the optional carousel appears
                // or disappears, the sections after it keep their remembered state instead of
                // shifting slots.
                key("header") {
                    // onSizeChanged comes before padding in the chain, so the reported height
                    // includes the 4dp bottom padding.
                    Column(Modifier.fillMaxWidth().onSizeChanged { headerHeightPx = it.height }.padding(bottom = 4.dp), verticalArrangement = Arrangement.spacedBy(1.dp)) {
                        CleanHomeHeader(
                            companionDays = state.restProfile.companionDays,
                            headerGradient = headerGradient,
                            onAvatar = business::openEditProfile,
                            onStreet = { actions.navigateTo(Screen.TownMove) },
                            levelContent = {
                                LevelRowTransparent(
                                    levelLabel = "Lv.${global.restLevel}",
                                    growthNotices = state.growthNotices,
                                    hasSystemGifts = state.systemGifts.items.isNotEmpty(),
                                    onOpenSystemGifts = business.systemGifts::open,
                                    hasActivityRewards = state.activityRewards.showEntry,
                                    onOpenActivityRewards = business.activityRewards::open,
                                    seekReplyCount = content.seekReplyCount,
                                    seekReplyEntryText = content.seekReplyEntryText,
                                    onOpenSeekReplies = onOpenSeekReplies,
                                    friendNotificationCount = content.friendNotificationCount,
                                    friendNotificationType = content.friendNotificationType,
                                    onOpenFriendNotifications = CleanHomeOpenFriendNotifications(business),
                                    onClickGrowthNoticeAction = CleanHomeGrowthNoticeAction(business),
                                    contentColor = headerTone,
                                    onLevel = { business.toggleLevelDialog(true) }
                                ) { CleanClassicHomeEntry(content.layoutSaving, CleanHomeSwitchToClassic(actions)) }
                            },
                            onWeather = { weather.onOpen(); business.setWeatherPopupVisible(true) },
                        )
                        // The resources row sits inside the measured column, so its height counts
                        // toward the gradient height.
                        CleanHomeResources(onStamina = business::supplementStamina)
                    }
                }
                key("restaurant") {
                    // recentActivities is cut to its first 10 entries; shorter lists pass through
                    // whole. Tutorial bounds from the card are forwarded straight to the caller.
                    CleanRestaurantCard(
                        earnings = state.latestEarnings,
                        staffCurrent = state.restProfile.staffCurrent,
                        staffMax = state.restProfile.staffMax,
                        recentActivities = state.recentActivities.take(10),
                        tutorialStep = tutorialStep,
                        onAddOil = addOil,
                        onOperate = { actions.navigateTo(Screen.OperateDetail) }, onHire = business::openHireTab,
                        onPatrol = { actions.navigateTo(Screen.Patrol) },
                        onActivities = { actions.navigateTo(Screen.RestaurantActivity) },
                        onActivityAction = business::openRestaurantActivityAction,
                        onTutorialBounds = { onTutorialTargetBoundsChanged(it) },
                    )
                }
                // The carousel appears only when it is enabled, has at least one entry and no
                // tutorial step is active. Any one failing condition removes the whole section.
                if (state.kpiCarousel.enabled && state.kpiCarousel.entries.isNotEmpty() && tutorialStep == null) {
                    key("activities") {
                        KpiCarouselSection(
                            entries = state.kpiCarousel.entries,
                            modifier = Modifier.fillMaxWidth(),
                            autoPlayEnabled = state.kpiCarousel.autoPlayEnabled,
                            intervalMillis = state.kpiCarousel.intervalMillis,
                            defaultEntryCode = state.kpiCarousel.defaultEntryCode,
                            onClickEntry = business::openKpiEntry
                        )
                    }
                }
                key("todos") {
                    CleanHomeTodos(state, content.activity, actions)
                }
                key("menu") {
                    CleanHomeMenu(
                        items = state.frontMenuItems,
                        capacity = state.frontMenuCapacity,
                        shuntianActive = state.frontMenuShuntianOrderActive,
                        onOverview = business::openTodayMenuOverview,
                        onManage = business::onTodayMenuReplaceMenuClick,
                        onDish = business::openFrontMenuReplace
                    )
                }
                key("facilities") {
                    CleanHomeFacilities(
                        slots = state.facilitySlots,
                        onSlotClick = business::openFacilityDialog,
                        onGoldInfo = business::openRestaurantGoldInfoSheet,
                    )
                }
                key("neighbors") {
                    // The trailing lambda navigates to the battle lobby, and friend restaurant
                    // opening goes through business.
                    CleanHomeExplore(business::openFriendRestaurant) { actions.navigateTo(Screen.BattleLobby) }
                }
                key("medals") {
                    CleanCard(
                        title = "勋章墙",
                        iconRes = Res.drawable.ui_xun_zhang_qiang,
                        trailing = { CleanTextLink("全部勋章", { actions.navigateTo(Screen.AllMedals) }, showArrow = true) },
                    ) {
                        // Each medal tap is passed to business through the
                        // CleanHomeOpenMedalDialog wrapper.
                        MedalWallContent(state.medalWallItems, CleanHomeOpenMedalDialog(business))
                    }
                }
                key("broadcast") {
                    // Pinned, town and system messages, the selected channel and the unread flag
                    // all come from this one broadcast state. Channel changes go back through
                    // business.
                    val broadcast = state.broadcast
                    BroadcastChannelSection(
                        pinnedMessage = broadcast.pinnedMessage,
                        townMessages = broadcast.townTabMessages,
                        systemMessages = broadcast.systemTabMessages,
                        selectedChannel = broadcast.selectedChannel,
                        hasUnreadTown = broadcast.hasUnreadTown,
                        actionDispatcher = business.townTextActionDispatcher,
                        onSelectChannel = business::selectHomeBroadcastChannel,
                        onShoutClick = { business.openBroadcastShout() },
                        onMoreClick = business::openBroadcastHistory,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                key("shortcuts") {
                    // The grid receives all actions directly; the feedback-progress flag is passed
                    // as settingsHasNewProgress.
                    TownFeatureGridSection(
                        actions,
                        modifier = Modifier.fillMaxWidth(),
                        settingsHasNewProgress = content.feedbackHasNewProgress,
                    )
                }
            }
            // onTop launches an animated scroll to the top in the screen's coroutine scope, which
            // Compose cancels when the screen leaves the composition. Zero bottom insets keep the
            // bar from padding itself; the spacer below handles the navigation bar.
            CleanHomeBottomBar(
                onTop = { scope.launch { scrollState.animateScrollTo(0) } },
                onRecipe = { actions.navigateTo(Screen.Recipe) }, onCupboard = { actions.navigateTo(Screen.Cupboard) },
                onWarehouse = { actions.navigateTo(Screen.Warehouse) }, onMine = business::openRestaurantCard,
                bottomInsets = WindowInsets(0, 0, 0, 0),
            )
            // The navigation-bar height is reserved under the bottom bar only on non-iOS platforms
            // shown outside a phone frame. In every other case no spacer is added.
            if (!isIos && !viewport.insidePhoneFrame) Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
        }
    }
    // The dialogs are composed after the root Box, so they draw above the whole screen, and they
    // are driven by the same home state and business handler.
    CleanHomeDialogs(state, business)
}
