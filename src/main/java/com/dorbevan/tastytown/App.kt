/*
 * Builds the root Compose tree of the game client. A single HomeViewModel holds the UI state, and
 * every screen, dialog and overlay reads its own slice of the collected homeUiState. The top of
 * the navigation backstack picks the screen in appScreenContent, which is reached through a chain
 * of composition-local providers: global UI state, the toolbar weather icon, the weather popup and
 * the settings update hint. Dialogs and the tutorial coach are stacked above that screen in a Box,
 * and a blocked client version replaces all of it. Launch routing waits for a minimum splash
 * delay, and auth and app events are passed to the view model for as long as App stays composed.
 */
package com.dorbevan.tastytown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevan.tastytown.core.auth.DiscardedGuestIdentityStore
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.auth.TokenManager.StoredSessionKind
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.font.FontSetup
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.SystemBackBinder
import com.dorbevan.tastytown.ui.active.ActiveScreen
import com.dorbevan.tastytown.ui.association.AssociationScreen
import com.dorbevan.tastytown.ui.association.dialogs.DailyGiftDialog
import com.dorbevan.tastytown.ui.bar.BarScreen
import com.dorbevan.tastytown.ui.bar.games.CupGuessGameScreen
import com.dorbevan.tastytown.ui.bar.games.DartsGameScreen
import com.dorbevan.tastytown.ui.bar.games.RpsGameScreen
import com.dorbevan.tastytown.ui.battle.BattleChefCardScreen
import com.dorbevan.tastytown.ui.battle.BattleLobbyScreen
import com.dorbevan.tastytown.ui.battle.BattleRecordDetailScreen
import com.dorbevan.tastytown.ui.battle.CookingContestHistoryScreen
import com.dorbevan.tastytown.ui.battle.CookingContestScreen
import com.dorbevan.tastytown.ui.battle.FriendChefBattleRecordDetailScreen
import com.dorbevan.tastytown.ui.battle.KitchenwareScreen
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareOwnerMode
import com.dorbevan.tastytown.ui.card.RestaurantCardScreen
import com.dorbevan.tastytown.ui.cleanhome.CleanHomeContentArgs
import com.dorbevan.tastytown.ui.cleanhome.CleanHomeScreen
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayoutPolicy
import com.dorbevan.tastytown.ui.clientversion.ClientVersionBlockedContent
import com.dorbevan.tastytown.ui.clientversion.ClientVersionOptionalHost
import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions
import com.dorbevan.tastytown.ui.companion.CompanionScreen
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnBackgroundTap
import com.dorbevan.tastytown.ui.components.input.rememberDismissKeyboard
import com.dorbevan.tastytown.ui.cupboard.CupboardPickerScreen
import com.dorbevan.tastytown.ui.cupboard.CupboardScreen
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.foundation.AdaptiveViewport
import com.dorbevan.tastytown.ui.friend.FriendCupboardScreen
import com.dorbevan.tastytown.ui.friend.FriendDetailScreen
import com.dorbevan.tastytown.ui.friend.FriendNotificationScreen
import com.dorbevan.tastytown.ui.friend.FriendRestaurantScreen
import com.dorbevan.tastytown.ui.friend.NeighborDetailScreen
import com.dorbevan.tastytown.ui.gemshop.GemShopScreen
import com.dorbevan.tastytown.ui.goodday.GoodDayScreen
import com.dorbevan.tastytown.ui.guide.OnboardingScreen
import com.dorbevan.tastytown.ui.guide.TutorialCoachOverlay
import com.dorbevan.tastytown.ui.home.BroadcastHistoryScreen
import com.dorbevan.tastytown.ui.home.EarningsRecordScreen
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.LocalSettingsUpdateHint
import com.dorbevan.tastytown.ui.home.ProvideGlobalUiState
import com.dorbevan.tastytown.ui.home.ProvideWeatherPopup
import com.dorbevan.tastytown.ui.home.RestaurantActivityScreen
import com.dorbevan.tastytown.ui.home.HomeScreen
import com.dorbevan.tastytown.ui.home.TodayMenuManageScreen
import com.dorbevan.tastytown.ui.home.WeatherPopupHost
import com.dorbevan.tastytown.ui.home.routeLaunch
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogStyle
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomAction
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.home.dialogs.BroadcastShoutDialog
import com.dorbevan.tastytown.ui.home.dialogs.EmailRequirementDialog
import com.dorbevan.tastytown.ui.home.dialogs.ExplanationDialog
import com.dorbevan.tastytown.ui.home.dialogs.GiftPackDialog
import com.dorbevan.tastytown.ui.home.dialogs.GlobalPurchaseDialog
import com.dorbevan.tastytown.ui.home.dialogs.GuestBindEmailDialog
import com.dorbevan.tastytown.ui.home.dialogs.NpcExchangeDialog
import com.dorbevan.tastytown.ui.home.dialogs.VipDialog
import com.dorbevan.tastytown.ui.home.enterHomeAfterAction
import com.dorbevan.tastytown.ui.home.enterHomeAfterProfileWhenReady
import com.dorbevan.tastytown.ui.home.retryStartupProfile
import com.dorbevan.tastytown.ui.home.sections.SplashScreen
import com.dorbevan.tastytown.ui.home.shared.GoodsDialog
import com.dorbevan.tastytown.ui.home.shared.GoodsSelectDialog
import com.dorbevan.tastytown.ui.home.shared.ProvideToolbarWeatherIcon
import com.dorbevan.tastytown.ui.home.shared.RewardNotificationHost
import com.dorbevan.tastytown.ui.ingredientbattle.IngredientBattleScreen
import com.dorbevan.tastytown.ui.kitchenware.KitchenwareEnhanceScreen
import com.dorbevan.tastytown.ui.kitchenware.MyKitchenwareDetailScreen
import com.dorbevan.tastytown.ui.login.LoginRegisterScreen
import com.dorbevan.tastytown.ui.lottery.EnergyLotteryPanelState
import com.dorbevan.tastytown.ui.lottery.EnergyLotterySection
import com.dorbevan.tastytown.ui.lottery.LotteryScreen
import com.dorbevan.tastytown.ui.lottery.ScratchCardScreen
import com.dorbevan.tastytown.ui.market.MarketScreen
import com.dorbevan.tastytown.ui.market.ReserveScreen
import com.dorbevan.tastytown.ui.medal.MedalScreen
import com.dorbevan.tastytown.ui.operate.OperateDetailScreen
import com.dorbevan.tastytown.ui.patrol.PatrolScreen
import com.dorbevan.tastytown.ui.rank.TownRankScreen
import com.dorbevan.tastytown.ui.recipe.RecipeScreen
import com.dorbevan.tastytown.ui.recipe.RecipeStudyListScreen
import com.dorbevan.tastytown.ui.settings.AccountCancellationScreen
import com.dorbevan.tastytown.ui.settings.EditProfileScreen
import com.dorbevan.tastytown.ui.settings.SettingsScreen
import com.dorbevan.tastytown.ui.settings.SupportTownScreen
import com.dorbevan.tastytown.ui.settings.TownUpdateInfoScreen
import com.dorbevan.tastytown.ui.settings.dialogs.SettingsEmailVerificationDialog
import com.dorbevan.tastytown.ui.settings.state.hasTownUpdate
import com.dorbevan.tastytown.ui.shop.ShopScreen
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.specialty.SpecialtyCookDetailScreen
import com.dorbevan.tastytown.ui.specialty.SpecialtyDishScreen
import com.dorbevan.tastytown.ui.specialty.SpecialtyTownHistoryScreen
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookReplaceConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.dialogs.ActiveCookDiscardConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.CookReplaceConfirmDialog
import com.dorbevan.tastytown.ui.specialty.replies.dialogs.SpecialtySeekRepliesDialog
import com.dorbevan.tastytown.ui.tasks.TasksScreen
import com.dorbevan.tastytown.ui.temple.TempleLowerScreen
import com.dorbevan.tastytown.ui.temple.TempleMiddleScreen
import com.dorbevan.tastytown.ui.temple.TempleUpperScreen
import com.dorbevan.tastytown.ui.temple.actions.NpcExchangeActions
import com.dorbevan.tastytown.ui.temple.battle.ElderHallScreen
import com.dorbevan.tastytown.ui.temple.battle.NpcChefBattleScreen
import com.dorbevan.tastytown.ui.temple.battle.TempleTreasureScreen
import com.dorbevan.tastytown.ui.temple.battle.TreasureBattleScreen
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleLiveUpdate
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleNotificationTarget
import com.dorbevan.tastytown.ui.theme.TastyTownTheme
import com.dorbevan.tastytown.ui.title.RestaurantTitleScreen
import com.dorbevan.tastytown.ui.townactivity.TownActivityScreen
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityVenueSection
import com.dorbevan.tastytown.ui.townmove.TownMoveScreen
import com.dorbevan.tastytown.ui.warehouse.WarehousePickerScreen
import com.dorbevan.tastytown.ui.warehouse.WarehouseScreen
import com.dorbevan.tastytown.ui.weather.WeatherScreen
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

/**
 * Root composable. It wires the view model, startup timing, notification-driven treasure battle
 * launches and readiness reporting around the screen router and overlays. onUiReady is reported at
 * most once per composition of App. treasureBattleTarget is reported back through
 * onTreasureBattleTargetHandled once it has been acted on or dropped. treasureBattleLiveUpdate is
 * only read when the view model is first created.
 */
@Composable
fun App(
  onUiReady: (() -> Unit)? = null,
  treasureBattleLiveUpdate: TreasureBattleLiveUpdate? = null,
  treasureBattleTarget: TreasureBattleNotificationTarget? = null,
  onTreasureBattleTargetHandled: () -> Unit = {},
) {
  // Nothing else is composed until the CJK/emoji fallback font is available. Until then the view
  // model, effects and navigation are not created at all, so no startup routing or splash timer
  // runs.
  val emojiFont = FontSetup.rememberCjkEmojiFallback()
  // Placeholder path: a full-size empty Surface keeps the window filled. The early return skips
  // every remember and effect below it, so all of them are first created on the composition that
  // finally has a font.
  if (emojiFont == null) {
    Surface {
      Box(
        modifier = Modifier
          .fillMaxSize(),
      )
    }
    // Returning here means the later conditional remember calls start fresh once a font arrives,
    // rather than resuming from an earlier pass.
    return
  }
  // The view model is held with remember, not with a ViewModelStore, so its lifetime is this
  // composition of App. Later changes to treasureBattleLiveUpdate do not reach it, because the
  // lambda only runs on first composition.
  val vm = remember { HomeViewModel(treasureBattleLiveUpdate) }
  // Collection follows the lifecycle, so UI state updates stop arriving while the host is below
  // STARTED and resume with the latest value afterwards.
  val homeUiState by vm.homeUiState.collectAsStateWithLifecycle()
  // One-shot gate shared between the splash timer effect below and routeLaunch. Once completed it
  // stays completed, so any later await on it returns at once.
  val minimumSplashElapsed = remember { CompletableDeferred<Unit>() }
  // The top of the backstack is the current screen. derivedStateOf only reports a new value when
  // that entry changes, not on every homeUiState update. The backstack must never be empty,
  // because last() throws on an empty list.
  val current by remember { derivedStateOf { homeUiState.nav.backstack.last() } }
  // The UI counts as ready once navigation has left Splash, or straight away when the version is
  // blocked, because then only the blocked content is drawn and Splash would never be left.
  // Example: current = Splash, blocked = false gives not ready; current = Home gives ready.
  val uiReady = current != Screen.Splash || homeUiState.clientVersion.blocked;
  val userId = homeUiState.globalUiState.userId
  val versionBlocked = homeUiState.clientVersion.blocked
  // Keyed on the target, screen, user and block flag, so a target that arrives during startup is
  // looked at again each time one of these changes, for example when Splash gives way to Home or
  // Login.
  LaunchedEffect(treasureBattleTarget, current, userId, versionBlocked) {
    // Without a pending notification target there is nothing to do, and the effect ends.
    val target = treasureBattleTarget ?: return@LaunchedEffect
    // While Splash is still showing, and the version is not blocked, the target is left pending
    // and is not marked handled. The effect runs again when current changes.
    if (current == Screen.Splash && !versionBlocked) {
      // Wait until the app has left the splash screen.
      return@LaunchedEffect
    }
    // From here on the target is always reported as handled, even in the branches below that
    // launch nothing. A blocked version or a login or onboarding screen therefore drops the target
    // instead of keeping it.
    onTreasureBattleTargetHandled()
    // The battle is only launched for a signed-in user past onboarding on an unblocked client.
    // Example: current is Screen.Login, so nothing is launched, yet the handled callback has
    // already run.
    if (!versionBlocked && current !is Screen.Login && current != Screen.Onboarding) {
      // A target that TreasureBattleLaunchTarget cannot map gives null and launches nothing.
      val launchTarget = TreasureBattleLaunchTarget.fromTarget(target) ?: return@LaunchedEffect
      // The launch goes through enterHomeAfterAction, so the view model handles entering home and
      // the battle target in one step.
      vm.enterHomeAfterAction(launchTarget = launchTarget)
    }
  }
  // The readiness effect is keyed only on uiReady, so it reads the callback through this updated
  // state. That way it calls the newest onUiReady passed by the caller, not the one captured when
  // the effect started.
  val latestOnUiReady by rememberUpdatedState(onUiReady)
  // Survives recomposition, so readiness is reported at most once. If uiReady goes false and then
  // true again, no second report is made.
  var uiReadyReported by remember { mutableStateOf(false) }
  // Restarts whenever uiReady flips. If it turns false during the frame waits, the coroutine is
  // cancelled before the flag is set or the callback runs.
  LaunchedEffect(uiReady) {
    // If no callback is set at the moment uiReady becomes true, nothing is marked. A callback
    // supplied later does not trigger a report until uiReady changes again.
    if (uiReady && !uiReadyReported && latestOnUiReady != null) {
      // Wait two frames so the first content is laid out and drawn before reporting readiness.
      withFrameNanos { }
      withFrameNanos { }
      // The flag is set before the callback runs, so a recomposition caused by the callback cannot
      // start a second report.
      uiReadyReported = true
      latestOnUiReady?.invoke()
    }
  }
  // The keyboard dismisser is a key of the effect below, so a new dismisser instance also disposes
  // the old effect and hides the keyboard.
  val dismissKeyboard = rememberDismissKeyboard()
  // Keyed on the current screen: each navigation disposes the previous effect, and its onDispose
  // hides the keyboard left open by the screen being left. Leaving composition does the same.
  DisposableEffect(current, dismissKeyboard) {
    onDispose { dismissKeyboard() }
  }
  val onboarding = homeUiState.onboarding
  // The tutorial step is null unless onboarding has loaded and reports a tutorial in progress.
  // Screens and the coach overlay treat null as no tutorial.
  val tutorialStep = onboarding.progress.currentStepCode.takeIf { onboarding.initialized && onboarding.progress.inProgress }
  // True only during the tomato-egg learning step while the recipe study dialog is open. The coach
  // uses it to know that its target sits inside that dialog.
  val tutorialTargetDialogVisible =
    tutorialStep == TutorialStepCode.LEARN_TOMATO_EGG && homeUiState.recipe.recipeStudy.studyDialog != null
  // The target rectangle is recreated as null whenever the step or the screen changes. Bounds
  // reported by the previous screen or step can therefore never place the coach over the wrong
  // spot.
  val tutorialTargetBounds = remember(tutorialStep, current) { mutableStateOf<Rect?>(null) }
  // Merges the cupboard picker state with the temple furnace selection into one picker state. It
  // is rebuilt only when either source object changes by equality. Without a furnace compose
  // dialog the picker gets three empty slots.
  val cupboardPickerState = remember(homeUiState.cupboardPickUiState, homeUiState.templeUpper) {
    CupboardPickerUiState(
      pick = homeUiState.cupboardPickUiState.pick,
      tabs = homeUiState.cupboardPickUiState.tabs,
      items = homeUiState.cupboardPickUiState.items,
      currentTab = homeUiState.cupboardPickUiState.currentTab,
      loading = homeUiState.cupboardPickUiState.loading,
      error = homeUiState.cupboardPickUiState.error,
      cupboardItemDetailDialog = homeUiState.cupboardPickUiState.itemDetailDialog,
      furnaceSlots = homeUiState.templeUpper.furnaceComposeDialog?.slots ?: List(3) { null },
      furnacePickSlotIndex = homeUiState.templeUpper.furnacePickSlotIndex,
      friendSwapDialog = homeUiState.cupboardPickUiState.friendSwapDialog,
    )
  }
  // Minimum splash time: the deferred is completed after 1,200 ms, and routeLaunch waits on it
  // before leaving Splash. The key is Unit, so this runs once per composition of App.
  LaunchedEffect(Unit) {
    delay(1_200)
    minimumSplashElapsed.complete(Unit)
  }
  // The way in at launch; every route waits for the splash's minimum time.
  LaunchedEffect(Unit) { vm.routeLaunch(minimumSplashElapsed) }

  // Because the view model lives in remember, this onDispose is where it is released when App
  // leaves composition.
  DisposableEffect(Unit) {
    onDispose { vm.dispose() }
  }

  SystemBackBinder.Bind()

  // The Scaffold's content padding is ignored, so the content below fills the whole Scaffold area.
  Scaffold { _ ->
    TastyTownTheme {
      // 全局点击空白取消焦点与隐藏键盘。
      val overlayContainerModifier = Modifier.fillMaxSize().dismissKeyboardOnBackgroundTap()
      // Later children of this Box are drawn above earlier ones, so the order of the calls below
      // sets the stacking: screen, then tutorial coach, then overlays, then the optional version
      // dialog.
      Box(
        modifier = overlayContainerModifier,
        contentAlignment = Alignment.TopStart,
      ) {
        AdaptiveViewport {
          if (homeUiState.clientVersion.blocked) {
            // 客户端版本被阻断时，只展示强更内容。
            ClientVersionBlockedContent(
              state = homeUiState.clientVersion,
              actions = vm.clientVersionActions,
            )
          } else {
            // 只有不被版本阻断时才渲染正式业务内容。
            AppScreenContent(
              current = current,
              homeUiState = homeUiState,
              cupboardPickerState = cupboardPickerState,
              tutorialStep = tutorialStep,
              onTutorialTargetBoundsChanged = { tutorialTargetBounds.value = it },
              vm = vm,
            )
            // Box stacks later children on top, so the tutorial coach is drawn above the screen
            // content.
            if (tutorialStep != null || onboarding.successStep != null) {
              // The coach sits outside AppScreenContent's providers, so it gets its own
              // ProvideGlobalUiState to read the same global values.
              ProvideGlobalUiState(globalUiState = homeUiState.globalUiState) {
                // The coach gets the rectangle the current screen last reported through
                // onTutorialTargetBoundsChanged, or null after a screen or step change. It also
                // learns whether a reward notification is on screen.
                TutorialCoachOverlay(
                  state = onboarding,
                  current = current,
                  actions = vm.onboardingActions,
                  targetBounds = tutorialTargetBounds.value,
                  targetDialogVisible = tutorialTargetDialogVisible,
                  rewardNotificationVisible = homeUiState.dialogs.rewardNotifications.current != null,
                )
              }
            }
            // Overlays come after the coach and sit above it. The optional version dialog host is
            // added last, so it is topmost.
            ProvideGlobalUiState(globalUiState = homeUiState.globalUiState) {
              // All modal dialogs, the reward notification and the global toast are drawn here,
              // above both the screen and the coach.
              AppOverlays(
                current = current,
                homeUiState = homeUiState,
                vm = vm,
                toastHost = AppSlots.globalToastHostLambda,
              )
            }
            // Decides whether the optional update dialog may show on its own. Blocked clients
            // never get here, because they take the branch above.
            val showClientVersionDialog = ClientVersionActions.canPresentAutomatic(homeUiState)
            // Composed last, so an optional version dialog is drawn above every other overlay.
            ClientVersionOptionalHost(
              state = homeUiState.clientVersion,
              dialog = homeUiState.dialogs.clientVersionDialog,
              canPresent = showClientVersionDialog,
              actions = vm.clientVersionActions,
            )
          }
        }
      }
    }
  }

  // Keyed on vm, which never changes after remember, so each collector starts once when App first
  // commits and runs until App leaves composition.
  LaunchedEffect(vm) {
    // Auth events from the app-wide bus are handed to a collector bound to this view model.
    AppEventBus.authEvents.collect(AuthEventCollector(vm))
  }

  LaunchedEffect(vm) {
    // General app events are collected the same way, in a separate coroutine, so a slow auth
    // handler does not hold them up.
    AppEventBus.events.collect(AppEventCollector(vm))
  }
}

/** 按当前页面选择每日抽奖并加载，同时提供设置更新提示 */
@Composable
private fun AppScreenContent(current: Screen, homeUiState: HomeUiState, cupboardPickerState: CupboardPickerUiState, tutorialStep: TutorialStepCode?, onTutorialTargetBoundsChanged: (Rect?) -> Unit, vm: HomeViewModel) {
    // Chooses the daily energy draw code for the current screen. Screens not listed get null and
    // show no draw. Example: current = Screen.Weather gives "WEATHER_DAILY_DRAW"; current =
    // Screen.Market gives null.
    val lotteryCode = when (current) {
        Screen.GemShop -> "GEM_SHOP_DAILY_DRAW"
        Screen.Weather -> "WEATHER_DAILY_DRAW"
        Screen.BattleLobby -> "HALL_CHEF_BATTLE_DAILY_DRAW"
        // 指定了餐厅时，仅在已加载到自己的该餐厅厨具后才抽奖
        is Screen.Kitchenware -> "KITCHENWARE_DAILY_DRAW"
            .takeIf {
                // For Kitchenware, takeIf keeps the code only when no restaurant is targeted, or
                // when the loaded kitchenware belongs to that restaurant and is in Mine mode.
                // Example: targetRestId = 42 with requestedRestId = 42 but not yet initialized
                // gives null; after loading in Mine mode it gives the code.
                val targetRestId = current.targetRestId
                // A null targetRestId alone is enough, so the draw is offered before any
                // kitchenware data has loaded.
                targetRestId == null ||
                    (
                        homeUiState.kitchenware.let { kitchenware ->
                            kitchenware.requestedRestId == targetRestId &&
                                kitchenware.initialized &&
                                kitchenware.ownerMode == KitchenwareOwnerMode.Mine
                        }
                        )
            }
        Screen.TempleUpper -> "TEMPLE_UPPER_DAILY_DRAW"
        else -> null
    }
    // Read once per composition; the same object is a key below, so a new actions instance
    // restarts the enter and leave pairing.
    val lotteryActions = vm.energyLotteryActions
    // With no code, neither effect exists, so no draw is entered, loaded or left on that screen.
    if (lotteryCode != null) {
        // Changing the screen, code or actions object restarts both effects below: the old draw is
        // left on dispose and the new one is entered. For Kitchenware this also happens when the
        // code turns from null to a value once loading finishes.
        key(current, lotteryCode, lotteryActions) {
            // Keyed on Unit inside the key block, so onEnter runs once per screen, code and
            // actions combination, and onLeave with the same code always follows when that
            // combination ends.
            DisposableEffect(Unit) {
                // onEnter and onLeave always receive the same lotteryCode value, because both
                // lambdas capture it inside one key scope.
                lotteryActions.onEnter(lotteryCode)
                onDispose {
                    lotteryActions.onLeave(lotteryCode)
                }
            }
            // The draw is loaded again whenever stamina changes, as well as on entry. Example:
            // stamina goes from 10 to 8 after an action, so load runs again with the same code.
            LaunchedEffect(homeUiState.globalUiState.stamina) {
                lotteryActions.load(lotteryCode)
            }
        }
    }
    // Slot passed to the screens that host a draw. It draws nothing when there is no code, so
    // those screens can call it unconditionally.
    val energyLottery = @Composable {
        // A code with no stored panel yet shows a default EnergyLotteryPanelState until load fills
        // the map.
        if (lotteryCode != null) EnergyLotterySection(lotteryCode, homeUiState.energyLottery[lotteryCode] ?: EnergyLotteryPanelState(), lotteryActions)
    }
    // Every composable under the screen router can read whether settings should hint at a town
    // update, worked out from settings and client version state.
    CompositionLocalProvider(LocalSettingsUpdateHint provides homeUiState.settings.hasTownUpdate(homeUiState.clientVersion)) {
        // Hands off to the provider chain, which ends in appScreenContent.
        GlobalUiStateSection(homeUiState, vm, current, tutorialStep, onTutorialTargetBoundsChanged, energyLottery, cupboardPickerState)
    }
}

/**
 * Innermost provider step: it builds the weather popup host from weather state and three
 * callbacks, then renders the screen router inside ProvideWeatherPopup, so any screen can open the
 * popup or jump to Weather or today's menu.
 */
@Composable
private fun WeatherPopupSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickerState: CupboardPickerUiState
) {
    val weatherPopup = homeUiState.weather.weatherPopup
    val popupLoading = homeUiState.weather.isPopupLoading
    // The callbacks are remembered per view model, so the host gets the same lambda instances on
    // every recomposition.
    val onOpenWeatherPopup = remember(vm) { { vm.weatherActions.onOpenWeatherPopup() } }
    val onNavigateWeather = remember(vm) { { vm.navigateTo(Screen.Weather) } }
    val onNavigateTodayMenu = remember(vm) { { vm.navigateTo(Screen.TodayMenuManage) } }
    val weatherPopupHost =
        WeatherPopupHost(weatherPopup, popupLoading, onOpenWeatherPopup, onNavigateWeather, onNavigateTodayMenu)
    // appScreenContent is called inside this provider, so it sees the weather popup host as well
    // as the two outer providers.
    ProvideWeatherPopup(state = weatherPopupHost) {
        appScreenContent(
            homeUiState,
            current,
            vm,
            tutorialStep,
            onTutorialTargetBoundsChanged,
            energyLottery,
            cupboardPickerState
        )
    }
}

/**
 * Middle provider step: it wraps the weather popup step in ProvideToolbarWeatherIcon and passes
 * every argument through unchanged.
 */
@Composable
private fun ToolbarWeatherSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickerState: CupboardPickerUiState
) {
    ProvideToolbarWeatherIcon {
        WeatherPopupSection(
            homeUiState,
            vm,
            current,
            tutorialStep,
            onTutorialTargetBoundsChanged,
            energyLottery,
            cupboardPickerState
        )
    }
}

/**
 * Outermost provider step, entered from AppScreenContent. It provides the global UI state to
 * everything below the screen router.
 */
@Composable
private fun GlobalUiStateSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickerState: CupboardPickerUiState
) {
    // Wrapper order is global UI state, then the toolbar weather icon, then the weather popup, so
    // appScreenContent sees values from all three providers.
    ProvideGlobalUiState(globalUiState = homeUiState.globalUiState) {
        // Arguments pass through unchanged so the inner steps can forward them on to
        // appScreenContent.
        ToolbarWeatherSection(
            homeUiState,
            vm,
            current,
            tutorialStep,
            onTutorialTargetBoundsChanged,
            energyLottery,
            cupboardPickerState
        )
    }
}

/**
 * Forwards a quantity change to whichever actions own the NPC exchange. When no owner was found
 * the call does nothing.
 */
private fun onNpcExchangeQuantityChanged(exchangeActions: NpcExchangeActions?, quantity: Int) {
    exchangeActions?.changeNpcExchangeQuantity(quantity)
}

/**
 * Maps a bottom button of the shared goods select dialog to view model calls. The select dialog is
 * closed before any navigation, so it is not left open behind the shop.
 */
private fun onGoodsSelectAction(vm: HomeViewModel, dialog: GoodsSelectDialogUiState, action: GoodsSelectBottomAction) {
    when (action.actionType) {
        GoodsSelectBottomActionType.Close -> vm.goodsActions.closeGoodsSelect()
        // Shop jump: for a facility install the gold-paid facilities page is prepared before
        // navigating, so the shop is set up by the time Screen.Shop is shown. Any other item
        // action opens the shop without a preset page.
        GoodsSelectBottomActionType.GoToShop -> {
            vm.goodsActions.closeGoodsSelect()
            if (dialog.itemAction is GoodsSelectItemAction.FacilityInstall) {
                vm.shopActions.preparePageJump(ShopPayTab.Gold.code, "FACILITIES")
            }
            vm.navigateTo(Screen.Shop)
        }

        // The classroom upgrade is confirmed straight from the select dialog, and the dialog is
        // not closed here.
        GoodsSelectBottomActionType.ConfirmClassroomUpgrade -> vm.goodsActions.confirmClassroomUpgradeFromSelect()
        // Opens the purchase dialog only when the action carries a goods code; a null code makes
        // the button do nothing.
        GoodsSelectBottomActionType.OpenGlobalPurchaseDialog -> action.goodsCode?.let {
            vm.globalPurchaseActions.openGlobalPurchaseDialog(it)
        }
    }
}

/**
 * Use from the goods detail dialog: a gift pack is used at once with a quantity of 1, and every
 * other style opens a preview where a quantity is picked.
 */
private fun onGoodsDetailUse(vm: HomeViewModel, detail: GoodsDetail) {
    when (detail.dialogStyle) {
        GoodsDialogStyle.GiftPack -> vm.goodsActions.confirmUse(detail.userGoodsId, 1)
        else -> vm.goodsActions.openUsePreview(detail.userGoodsId)
    }
}

/**
 * Discarding always goes through discardExpired, keyed by the user's goods id.
 */
private fun onGoodsDetailDiscard(vm: HomeViewModel, detail: GoodsDetail) {
    vm.goodsActions.discardExpired(detail.userGoodsId)
}

/**
 * Confirms the quantity picked in the preview for the goods it was opened with.
 */
private fun onGoodsUsePreviewConfirm(vm: HomeViewModel, preview: GoodsUsePreview, quantity: Int) {
    vm.goodsActions.confirmUse(preview.userGoodsId, quantity)
}

/**
 * Draws every app-wide dialog whose state is non-null, in a fixed order, so later ones sit above
 * earlier ones. It also shows reward notifications and the global toast. toastHost is drawn here
 * only when no NPC exchange dialog is open, because that dialog takes the toast host itself.
 */
@Composable
private fun AppOverlays(
    current: Screen,
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    toastHost: @Composable () -> Unit,
) {
    // ── Overlay dialogs (specialty / explanation / NPC) ───────────────────
    // The seek-replies modal shows on the specialty screen on every tab except Classroom.
    if (current == Screen.SpecialtyDish &&
        homeUiState.specialty.mainTab != SpecialtyMainTab.Classroom &&
        homeUiState.dialogs.specialtySeekRepliesVisible
    ) {
        // Shown only when all three conditions in the check above hold; closing it is left to
        // seekReplyActions.
        SpecialtySeekRepliesDialog(
            state = homeUiState.specialtySeekReplies,
            actions = vm.seekReplyActions,
        )
    }
    // Any non-null explanation state shows the dialog, and dismissing it calls the explanation
    // close action.
    homeUiState.dialogs.explanationDialog?.let { state ->
        ExplanationDialog(
            state = state,
            onDismiss = vm.explanationActions::close,
        )
    }
    // Use the town activity venue's actions when it owns the exchange dialog,
    // otherwise the current page's actions if they support the exchange.
    homeUiState.dialogs.npcExchangeDialog?.let { dlg ->
        val exchangeActions = if (vm.townActivityVenueActions.hasVenueExchangeDialog()) {
            // The venue owns the exchange dialog, so its actions are taken as the
            // NpcExchangeActions implementation.
            vm.townActivityVenueActions as NpcExchangeActions
        } else {
            // Otherwise the current page's actions are used if they implement the exchange; if
            // not, the result is null and every callback below does nothing.
            vm.currentPageActions as? NpcExchangeActions
        }
        // The toast host goes into the dialog so toasts appear above it while it is open.
        NpcExchangeDialog(
            state = dlg,
            onDismiss = { exchangeActions?.closeNpcExchangeDialog() },
            onConfirm = { exchangeActions?.confirmNpcExchange() },
            onQuantityChange = { quantity -> onNpcExchangeQuantityChanged(exchangeActions, quantity) },
            toastHost = toastHost,
        )
    }
    // ── Daily gift dialog ──
    homeUiState.dialogs.dailyGiftDialog?.let { state ->
        DailyGiftDialog(
            state = state,
            onDismiss = vm.associationActions::closeDailyGiftDialog,
            onClaim = vm.associationActions::claimDailyGiftFromDialog,
        )
    }
    // ── Gift pack popup (association or cooking contest) ──
    homeUiState.dialogs.giftPackDialogCode?.let { code ->
        val d = homeUiState.dialogs.giftPackDialogDetail
        // The dialog appears only after the detail for this exact gift code has loaded. While the
        // code is set but the detail is missing or still for another code, nothing is drawn.
        if (d != null && d.giftCode == code) {
            // One dialog serves two owners. When a contest gift pack target is set, claim and
            // close go to the cooking contest actions; otherwise they go to association actions.
            // Both callbacks read the latest state at click time.
            GiftPackDialog(
                detail = d,
                onClaim = {
                    if (homeUiState.dialogs.contestGiftPackDialogTarget != null) {
                        vm.cookingContestGiftPackActions.claim()
                    } else {
                        vm.associationActions.claimGiftPackFromDialog()
                    }
                },
                onDismiss = {
                    if (homeUiState.dialogs.contestGiftPackDialogTarget != null) {
                        vm.cookingContestGiftPackActions.close()
                    } else {
                        vm.associationActions.closeGiftPackDialog()
                    }
                },
                claiming = homeUiState.dialogs.giftPackDialogClaiming,
            )
        }
    }
    // ── Guest bind email ──
    homeUiState.dialogs.guestBindEmailDialog?.let { state ->
        GuestBindEmailDialog(
            state = state,
            onEmailChange = vm.guestBindEmailActions::onGuestBindEmailChange,
            onCodeChange = vm.guestBindEmailActions::onGuestBindEmailCodeChange,
            onSendCodeClick = vm.guestBindEmailActions::onSendGuestBindEmailCodeClick,
            onPasswordChange = vm.guestBindEmailActions::onGuestBindEmailPasswordChange,
            onConfirmPasswordChange = vm.guestBindEmailActions::onGuestBindEmailConfirmPasswordChange,
            onConfirmClick = vm.guestBindEmailActions::onConfirmGuestBindEmailClick,
            onDismiss = vm.guestBindEmailActions::closeGuestBindEmailDialog,
        )
    }
    // ── Email requirement hint ───────────────────────────────────────────────────────
    homeUiState.dialogs.emailRequirementDialog?.let { state ->
        EmailRequirementDialog(
            state = state,
            onDismiss = vm.emailRequirementActions::dismiss,
            onConfirm = vm.emailRequirementActions::confirm,
        )
    }
    // ── Email verification ───────────────
    homeUiState.dialogs.emailVerificationDialog?.let { state ->
        SettingsEmailVerificationDialog(
            state = state,
            onDismiss = vm.settingsActions::onEmailVerificationDialogDismiss,
            onCodeChange = vm.settingsActions::onEmailVerificationCodeChange,
            onSendCodeClick = SendEmailVerificationCodeAction(vm.settingsActions),
            onConfirmClick = ConfirmEmailVerificationAction(vm.settingsActions),
        )
    }
    // ── Shared goods select dialog ──
    homeUiState.dialogs.goodsSelectDialog?.let { dialog ->
        GoodsSelectDialog(
            visible = true,
            state = dialog,
            onDismiss = vm.goodsActions::closeGoodsSelect,
            onItemAction = vm.goodsActions::useGoodsFromSelect,
            onBottomAction = { action -> onGoodsSelectAction(vm, dialog, action) },
        )
    }
    // ── Shared goods detail dialog ──
    homeUiState.dialogs.goodsDialog?.let { state ->
        GoodsDialog(
            state = state,
            onDismiss = vm.goodsActions::closeGoodsDialog,
            onUse = { onGoodsDetailUse(vm, it) },
            onDiscard = { onGoodsDetailDiscard(vm, it) },
            onConfirmUse = { p, q -> onGoodsUsePreviewConfirm(vm, p, q) },
        )
    }
    // ── VIP purchase dialog ──
    homeUiState.dialogs.vipDialogState?.let { state ->
        VipDialog(
            state = state,
            onDismiss = vm.vipDialogActions::closeVipDialog,
            onPurchase = vm.vipDialogActions::confirmVipOpen,
        )
    }
    // ── Global purchase aggregate dialog ──
    homeUiState.dialogs.globalPurchaseDialog?.let { dlg ->
        GlobalPurchaseDialog(
            states = dlg.states,
            defaultTab = dlg.defaultTab,
            pendingTipMessage = dlg.pendingTipMessage,
            onClose = vm.globalPurchaseActions::closeGlobalPurchaseDialog,
            onQuantityChange = vm.globalPurchaseActions::setGlobalPurchaseQty,
            onConfirm = vm.globalPurchaseActions::confirmGlobalPurchase,
            onPendingTipConsumed = vm.globalPurchaseActions::consumeGlobalPurchaseTip,
        )
    }
    // ── Specialty cooking replace confirm dialogue ──
    homeUiState.dialogs.activeSpecialtyCookDialog?.let { dlg ->
        CookReplaceConfirmDialog(
            ui = SpecialtyCookReplaceConfirmDialogUi(currentDish = dlg.currentDish),
            onDismiss = vm.specialtyActions::dismissActiveCookDialog,
            onConfirm = vm.specialtyActions::requestDiscardActiveCook,
        )
        // The discard confirmation is composed after the replace dialog, so while both are shown
        // it sits on top of it.
        if (dlg.confirmingDiscard) {
            // Shows the dish name and level of the cook being discarded; submitting is passed on
            // so the dialog can reflect an in-flight discard.
            ActiveCookDiscardConfirmDialog(
                dishName = dlg.currentDish.dishName,
                level = dlg.currentDish.level,
                submitting = dlg.submitting,
                onDismiss = vm.specialtyActions::cancelDiscardActiveCookConfirm,
                onConfirm = vm.specialtyActions::confirmDiscardActiveCook,
            )
        }
    }
    // ── Shared broadcast shout dialog ──
    homeUiState.home.shoutDialog?.let { state ->
        BroadcastShoutDialog(
            state = state,
            onDismiss = vm.homeActions::dismissShoutDialog,
            onTextChange = vm.homeActions::updateShoutDraft,
            onBuyHorn = vm.homeActions::buyShoutHorn,
            onConfirm = vm.homeActions::sendShoutDraft,
        )
    }
    // ── Shared reward notifications ────────────────────────────
    RewardNotificationHost(
        notification = homeUiState.dialogs.rewardNotifications.current,
        onDismiss = vm.rewardNotificationActions::dismiss,
    )
    // While the NPC exchange dialog is open it shows the toast host itself.
    if (homeUiState.dialogs.npcExchangeDialog == null) toastHost()
}

// Screen router: picks which screen to show for the current navigation entry.
@Composable
private fun appScreenContent(
    homeUiState: HomeUiState,
    current: Screen,
    vm: HomeViewModel,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickState: CupboardPickerUiState,
) {
    // Shared by the venue screens, but each one only shows loading when the venue's pageCode
    // equals its own code. Example: pageCode = "BAR" with supplyLoading true marks Bar as loading
    // and leaves Market not loading.
    val activityVenueReloading =
        homeUiState.townActivityVenue.loading || homeUiState.townActivityVenue.supplyLoading
    // Each backstack entry is mapped to exactly one screen. Parameters in the entry, such as ids
    // or codes, are passed straight through.
    when (current) {
        is Screen.Splash -> SplashScreen(
            loading = homeUiState.home.startupProfileLoading,
            errorMessage = homeUiState.home.startupProfileError,
            onRetry = remember(vm) { { vm.retryStartupProfile() } },
            onBackToLogin = remember(vm) { { vm.logout() } },
        )
        is Screen.Login -> LoginRegisterScreen(
            entryReason = current.entryReason,
            cancellationStatus = current.cancellation,
            startupProfileLoading = homeUiState.home.startupProfileLoading,
            startupProfileError = homeUiState.home.startupProfileError,
            onLoginSuccess = remember(vm) { { vm.loginSuccess() } },
        )
        is Screen.Home -> if (HomeLayoutPolicy.resolve(homeUiState.cleanHome.layout) == HomeLayout.Clean) {
            // The resolved layout policy picks between the clean home and the classic home. Both
            // read the same home state and report tutorial target bounds through the same
            // callback.
            CleanHomeScreen(
                content = CleanHomeContentArgs(
                    home = homeUiState.home,
                    layoutSaving = homeUiState.cleanHome.isSaving,
                    activity = homeUiState.active,
                    seekReplyCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
                    seekReplyEntryText = homeUiState.specialtySeekReplies.entryText,
                    friendNotificationCount = homeUiState.friend.friendNotification.entryUnreadCount,
                    friendNotificationType = homeUiState.friend.friendNotification.entryPriorityType,
                    feedbackHasNewProgress = homeUiState.settings.feedbackUnreadCount > 0,
                ),
                actions = vm.cleanHomeActions,
                onOpenSeekReplies = remember(vm.specialtyActions) {
                    // Remembered and keyed on specialtyActions, so one instance lives across
                    // recompositions. A new one is created only when specialtyActions itself
                    // changes.
                    OpenSeekRepliesFromHomeAction(vm.specialtyActions)
                },
                tutorialStep = tutorialStep,
                onTutorialActionFinished = remember(vm) {
                    { vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.ADD_OIL) }
                },
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
        } else {
            // Classic home. Finishing the tutorial formula selection ends the ADD_OIL step, the
            // same as the clean home's action callback.
            HomeScreen(
                home = homeUiState.home,
                activeState = homeUiState.active,
                medalWallItems = homeUiState.home.medalWallItems,
                unreadCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
                entryText = homeUiState.specialtySeekReplies.entryText,
                onSpecialtyAction = remember(vm.specialtyActions) {
                    // The bound reference is remembered per specialtyActions, so HomeScreen gets a
                    // stable callback instance.
                    vm.specialtyActions::onSpecialtyActionClick
                },
                hasUnreadFeedback = homeUiState.settings.feedbackUnreadCount > 0,
                eventUnreadCount = homeUiState.friend.friendNotification.entryUnreadCount,
                eventPriorityType = homeUiState.friend.friendNotification.entryPriorityType,
                actions = vm.homeActions,
                tutorialStep = tutorialStep,
                onTutorialFormulaSelected = remember(vm) {
                    { vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.ADD_OIL) }
                },
                onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            )
        }
        is Screen.TownActivity -> key(current.activityCode) {
            // key on the activity code disposes and recreates the screen's remembered state when a
            // different activity is opened on top of the same entry type.
            TownActivityScreen(
                activityCode = current.activityCode,
                state = homeUiState.townActivity,
                actions = vm.townActivityActions,
            )
        }
        is Screen.Weather -> WeatherScreen(
            state = homeUiState.weather,
            actions = vm.weatherActions,
            energyLottery = energyLottery,
        )
        is Screen.TodayMenuManage -> TodayMenuManageScreen(
            state = homeUiState.todayMenuManage,
            weatherState = homeUiState.weather,
            actions = vm.todayMenuManageActions,
        )
        is Screen.AllMedals -> MedalScreen(
            state = homeUiState.medal,
            actions = vm.medalActions,
        )
        is Screen.AccountCancellation -> AccountCancellationScreen(
            state = homeUiState.accountCancellation,
            actions = vm.accountCancellationActions,
        )
        is Screen.Companion -> CompanionScreen(
            state = homeUiState.companion,
            actions = vm.companionActions,
        )
        // GoodDay is matched by equality, not by type, so only that single value selects this
        // branch.
        Screen.GoodDay -> GoodDayScreen(
            state = homeUiState.goodDay,
            actions = vm.goodDayActions,
        )
        is Screen.Settings -> SettingsScreen(
            state = homeUiState.settings,
            actions = vm.settingsActions,
            clientVersionInfo = homeUiState.clientVersion,
            layout = homeUiState.cleanHome.layout,
            isSaving = homeUiState.cleanHome.isSaving,
        )
        is Screen.SupportTown -> SupportTownScreen(
            state = homeUiState.settings.supportTownPage,
            actions = vm.settingsActions,
        )
        is Screen.TownUpdateInfo -> TownUpdateInfoScreen(
            state = homeUiState.updateInfo,
            actions = vm.updateInfoActions,
            clientVersion = homeUiState.clientVersion,
            onClientVersionClick = remember(vm.clientVersionActions) {
                // Opening the version dialog from here uses the manual path, in contrast to the
                // automatic check done in App.
                vm.clientVersionActions::showManually
            },
        )
        is Screen.EditProfile -> EditProfileScreen(
            state = homeUiState.editProfile,
            actions = vm.editProfileActions,
        )
        is Screen.Cupboard -> CupboardScreen(
            state = homeUiState.cupboard,
            actions = vm.cupboardActions,
        )
        is Screen.Warehouse -> WarehouseScreen(
            state = homeUiState.warehouse,
            actions = vm.warehouseActions,
        )
        is Screen.Onboarding -> OnboardingScreen(
            state = homeUiState.onboarding,
            actions = vm.onboardingActions,
        )
        is Screen.Recipe -> RecipeScreen(
            state = homeUiState.recipe,
            actions = vm.recipeActions,
        )
        is Screen.RecipeStudy -> RecipeStudyListScreen(
            state = homeUiState.recipe,
            actions = vm.recipeActions,
            highlightRecipeId = homeUiState.onboarding.progress.recipeTarget.recipeId.toString()
                .takeIf { tutorialStep == TutorialStepCode.LEARN_TOMATO_EGG },
            onTutorialLearnButtonClick = remember(vm) {
                { vm.onboardingActions.onExternalBusinessActionStarted(TutorialStepCode.LEARN_TOMATO_EGG) }
            },
            onLearnRecipeSuccess = remember(vm) {
                { succeeded: Boolean -> vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.LEARN_TOMATO_EGG, succeeded) }
            },
            onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
        )
        is Screen.SpecialtyDish -> SpecialtyDishScreen(
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
            hasUnreadSeekReplies = homeUiState.specialtySeekReplies.hasReplies,
            unreadSeekReplyCount = homeUiState.specialtySeekReplies.unreadRecipeCount,
            seekReplyEntryText = homeUiState.specialtySeekReplies.entryText,
            onSeekReplyClick = remember(vm.seekReplyActions) {
                // Remembered per seekReplyActions, so the specialty screen gets one click handler
                // instance until those actions change.
                OpenSeekRepliesAction(vm.seekReplyActions)
            },
        )
        is Screen.SpecialtyCookDetail -> SpecialtyCookDetailScreen(
            recipeId = current.recipeId,
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
        )
        is Screen.SpecialtyTownHistory -> SpecialtyTownHistoryScreen(
            recipeId = current.recipeId,
            state = homeUiState.specialty,
            actions = vm.specialtyActions,
        )
        is Screen.Market -> MarketScreen(
            state = homeUiState.market,
            actions = vm.marketActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "MARKET" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
        )
        is Screen.Reserve -> ReserveScreen(
            state = homeUiState.reserve,
            actions = vm.reserveActions,
        )
        is Screen.Tasks -> TasksScreen(
            state = homeUiState.tasks,
            actions = vm.tasksActions,
        )
        is Screen.Bar -> BarScreen(
            state = homeUiState.bar,
            actions = vm.barActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "BAR" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
        )
        is Screen.BarRpsGame -> RpsGameScreen(
            state = homeUiState.barRps,
            actions = vm.barRpsActions,
        )
        is Screen.BarCupGuessGame -> CupGuessGameScreen(
            state = homeUiState.barCupGuess,
            actions = vm.barCupGuessActions,
        )
        is Screen.BarDartsGame -> DartsGameScreen(
            state = homeUiState.barDarts,
            actions = vm.barDartsActions,
        )
        is Screen.TempleUpper -> TempleUpperScreen(
            state = homeUiState.templeUpper,
            actions = vm.templeUpperActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_UPPER" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
            energyLottery = energyLottery,
        )
        is Screen.TempleMiddle -> TempleMiddleScreen(
            state = homeUiState.templeMiddle,
            actions = vm.templeMiddleActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_MIDDLE" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
        )
        is Screen.TempleLower -> TempleLowerScreen(
            state = homeUiState.templeLower,
            actions = vm.templeLowerActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "TEMPLE_LOWER" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
        )
        is Screen.CupboardPicker -> CupboardPickerScreen(
            state = cupboardPickState,
            actions = vm.cupboardPickActions,
        )
        is Screen.WarehousePicker -> WarehousePickerScreen(
            pickerState = homeUiState.warehousePicker,
            actions = vm.warehousePickerActions,
        )
        is Screen.TempleTreasureBattle -> key(current.sceneCode) {
            // Keyed on the scene code, so moving to another scene starts the battle screen with
            // fresh remembered state.
            TreasureBattleScreen(
                sceneCode = current.sceneCode,
                state = homeUiState.temple.treasureBattle,
                actions = vm.treasureBattleActions,
            )
        }
        is Screen.TempleTreasure -> TempleTreasureScreen(
            state = homeUiState.temple.templeTreasure,
            actions = vm.templeTreasureActions,
        )
        is Screen.NpcChefBattle -> key(current.sceneCode, current.targetCode) {
            // Keyed on both scene and target, so a change in either one recreates the battle
            // screen's local state.
            NpcChefBattleScreen(
                sceneCode = current.sceneCode,
                targetCode = current.targetCode,
                state = homeUiState.temple.npcChefBattle,
                actions = vm.npcChefBattleActions,
            )
        }
        is Screen.ElderHall -> ElderHallScreen(
            state = homeUiState.elderHall,
            actions = vm.elderHallActions,
        )
        is Screen.Rank -> key(current.activityCode) {
            // Keyed on the activity code, although the code itself is not passed on; a different
            // activity still resets the rank screen's remembered state.
            TownRankScreen(
                state = homeUiState.rank,
                actions = vm.rankActions,
            )
        }
        is Screen.Shop -> ShopScreen(
            state = homeUiState.shop,
            pointsSummary = homeUiState.shop.bazaarPage.activityCode?.let { activityCode ->
                homeUiState.townActivity.pointsByActivity[activityCode]
            },
            actions = vm.shopActions,
        )
        is Screen.Association -> AssociationScreen(
            state = homeUiState.association,
            actions = vm.associationActions,
            activityLoading = homeUiState.townActivityVenue.pageCode == "ASSOCIATION" &&
                    activityVenueReloading,
            activityModule = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
        )
        is Screen.Lottery -> LotteryScreen(
            state = homeUiState.lottery,
            actions = vm.lotteryActions,
        )
        is Screen.GemShop -> GemShopScreen(
            state = homeUiState.gemShop,
            actions = vm.gemShopActions,
            energyLottery = energyLottery,
        )
        is Screen.ScratchCard -> ScratchCardScreen(
            state = homeUiState.scratchCard,
            actions = vm.scratchCardActions,
        )
        is Screen.RestaurantCard -> RestaurantCardScreen(
            state = homeUiState.restaurantCard,
            actions = vm.restaurantCardActions,
        )
        is Screen.RestaurantTitle -> RestaurantTitleScreen(
            state = homeUiState.restaurantTitle,
            actions = vm.restaurantTitleActions,
        )
        is Screen.FriendRestaurant -> FriendRestaurantScreen(
            state = homeUiState.friend,
            actions = vm.friendActions,
            tutorialHireSelf = tutorialStep == TutorialStepCode.HIRE_SELF,
            tutorialMarketWork = tutorialStep == TutorialStepCode.SUBMIT_MARKET_WORK,
            onTutorialActionFinished = remember(tutorialStep, vm) {
                {
                    // With no tutorial step active, nothing is reported. Otherwise the step
                    // current at remember time is reported as finished; the lambda is rebuilt
                    // whenever the step changes.
                    tutorialStep?.let { step ->
                        vm.onboardingActions.onExternalBusinessActionFinished(step)
                    }
                    // Explicit Unit makes the lambda return Unit, rather than the result of the
                    // let call above.
                    Unit
                }
            },
            onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
        )
        is Screen.FriendNotification -> FriendNotificationScreen(
            state = homeUiState.friend,
            actions = vm.friendActions,
        )
        is Screen.Patrol -> PatrolScreen(
            state = homeUiState.patrol,
            actions = vm.patrolActions,
        )
        is Screen.OperateDetail -> OperateDetailScreen(
            state = homeUiState.operate,
            actions = vm.operateActions,
        )
        is Screen.BroadcastHistory -> BroadcastHistoryScreen(
            initialTab = current.initialTab,
            historyState = homeUiState.broadcastHistory,
            actions = vm.broadcastHistoryActions,
        )
        is Screen.EarningsRecord -> EarningsRecordScreen(
            state = homeUiState.earningsRecord,
            actions = vm.earningsRecordActions,
        )
        is Screen.RestaurantActivity -> RestaurantActivityScreen(
            state = homeUiState.restaurantActivity,
            actions = vm.restaurantActivityActions,
        )
        is Screen.FriendDetail -> key(current.targetRestId, current.expandHonorsOnEnter) {
            // Keyed on restaurant and honors flag, so opening another friend, or the same friend
            // with honors expanded, starts with fresh screen state.
            FriendDetailScreen(
                targetRestId = current.targetRestId,
                expandHonorsOnEnter = current.expandHonorsOnEnter,
                state = homeUiState.friendDetail,
                actions = vm.friendDetailActions,
            )
        }
        is Screen.FriendCupboard -> FriendCupboardScreen(
            targetRestId = current.targetRestId,
            initialFriendName = current.friendName,
            state = homeUiState.friendCupboard,
            actions = vm.friendCupboardActions,
        )
        is Screen.NeighborDetail -> key(current.neighborId, current.expandHonorsOnEnter) {
            // Same keying as the friend detail screen: a new neighbor id or honors flag resets the
            // screen's remembered state.
            NeighborDetailScreen(
                neighborId = current.neighborId,
                expandHonorsOnEnter = current.expandHonorsOnEnter,
                state = homeUiState.neighborDetail,
                actions = vm.neighborDetailActions,
            )
        }
        is Screen.BattleChefCard -> BattleChefCardScreen(
            targetRestId = current.targetRestId,
            state = homeUiState.battleChefCard,
            actions = vm.battleChefCardActions,
        )
        is Screen.Kitchenware -> KitchenwareScreen(
            targetRestId = current.targetRestId,
            state = homeUiState.kitchenware,
            actions = vm.kitchenwareActions,
            energyLottery = energyLottery,
        )
        is Screen.MyKitchenwareDetail -> MyKitchenwareDetailScreen(
            kitchenwareId = current.kitchenwareId,
            state = homeUiState.myKitchenwareDetail,
            actions = vm.myKitchenwareDetailActions,
        )
        is Screen.KitchenwareEnhance -> KitchenwareEnhanceScreen(
            state = homeUiState.kitchenwareEnhance,
            actions = vm.kitchenwareEnhanceActions,
            kitchenwareId = current.kitchenwareId,
        )
        is Screen.IngredientBattle -> IngredientBattleScreen(
            state = homeUiState.ingredientBattle,
            actions = vm.ingredientBattleActions,
        )
        is Screen.Activity -> ActiveScreen(
            state = homeUiState.active,
            actions = vm.activeActions,
        )
        is Screen.CookingContest -> CookingContestScreen(
            state = homeUiState.cookingContest,
            actions = vm.cookingContestActions,
        )
        is Screen.CookingContestHistory -> CookingContestHistoryScreen(
            state = homeUiState.cookingContestHistory,
            actions = vm.cookingContestHistoryActions,
        )
        is Screen.BattleLobby -> BattleLobbyScreen(
            state = homeUiState.battleLobby,
            actions = vm.battleLobbyActions,
            energyLottery = energyLottery,
        )
        is Screen.BattleRecordDetail -> BattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.battleRecordDetail,
            actions = vm.battleRecordDetailActions,
        )
        is Screen.ContestChefBattleRecordDetail -> BattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.contestChefBattleRecordDetail,
            actions = vm.contestChefBattleRecordDetailActions,
        )
        is Screen.FriendChefBattleRecordDetail -> FriendChefBattleRecordDetailScreen(
            recordId = current.recordId,
            state = homeUiState.friendChefBattleRecordDetail,
            actions = vm.friendChefBattleRecordDetailActions,
        )
        is Screen.TownMove -> TownMoveScreen(
            state = homeUiState.townMove,
            actions = vm.townMoveActions,
        )
    }
}
