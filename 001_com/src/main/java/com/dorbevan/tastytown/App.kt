package com.dorbevan.tastytown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.clientversion.ClientVersionBlockedContent
import com.dorbevan.tastytown.ui.clientversion.ClientVersionOptionalHost
import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnBackgroundTap
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.foundation.AdaptiveViewport
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.ProvideGlobalUiState
import com.dorbevan.tastytown.ui.lottery.EnergyLotteryPanelState
import com.dorbevan.tastytown.ui.lottery.EnergyLotterySection
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleLiveUpdate
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleNotificationTarget
import com.dorbevan.tastytown.ui.theme.TastyTownTheme
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityVenueSection

@Composable
fun App(
    onUiReady: () -> Unit = {},
    treasureBattleLiveUpdate: TreasureBattleLiveUpdate? = null,
    treasureBattleTarget: TreasureBattleNotificationTarget? = null,
    onTreasureBattleTargetHandled: () -> Unit = {},
) {
    val vm: HomeViewModel = viewModel()
    val homeUiState by vm.ui.collectAsState()
    // Stays null until the screen content reports bounds, then keeps the last reported value for
    // the global layer.
    var tutorialTargetBounds by remember { mutableStateOf<Rect?>(null) }
    val localCupboardPickerState = remember { mutableStateOf(CupboardPickerUiState()) }
    val cupboardPickerState = localCupboardPickerState.value
    // An empty screen stack falls back to the Home tab, so there is always a current screen to
    // render.
    val current by remember { derivedStateOf { vm.state.screenStack.lastOrNull() ?: Screen.Tab(HomeTab.HOME) } }
    val tutorialDialog = homeUiState.dialogs.tutorialDialog
    val tutorialStep = tutorialDialog?.step
    // A pending tutorial dialog is hidden unless its step is allowed on the current screen.
    val tutorialTargetDialogVisible = tutorialDialog != null && tutorialDialogAllowed(tutorialDialog.step, current)
    Scaffold { _ ->
        TastyTownTheme {
            // 全局点击空白取消焦点与隐藏键盘。
            val overlayContainerModifier = dismissKeyboardOnBackgroundTap(Modifier.fillMaxSize())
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
                            onTutorialTargetBounds = { tutorialTargetBounds = it },
                            vm = vm,
                        )
                        // 全局层在 GlobalUiState 下渲染。
                        ProvideGlobalUiState(uiState = homeUiState.globalUiState) {
                            // Box stacks later children on top, so the global layer is drawn above
                            // the screen content.
                            AppGlobalLayer(
                                vm = vm,
                                tutorialTargetDialogVisible = tutorialTargetDialogVisible,
                                homeUiState = homeUiState,
                                current = current,
                                tutorialTargetBounds = tutorialTargetBounds,
                            )
                        }
                        // Overlays come after the global layer and sit above it. The optional
                        // version dialog host is added last, so it is topmost.
                        AppOverlays(current = current, state = homeUiState, vm = vm)
                        // The optional version dialog is shown only when ClientVersionActions
                        // allows an automatic prompt for this state.
                        val showClientVersionDialog = ClientVersionActions.canPresentAutomatic(homeUiState)
                        ClientVersionOptionalHost(
                            state = homeUiState.clientVersion,
                            dialog = homeUiState.dialogs.clientVersionDialog,
                            show = showClientVersionDialog,
                            actions = vm.clientVersionActions,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AppScreenContent(
    current: Screen,
    homeUiState: HomeUiState,
    cupboardPickerState: CupboardPickerUiState,
    tutorialStep: TutorialStepCode?,
    onTutorialTargetBounds: (Rect) -> Unit,
    vm: HomeViewModel
) {
    // Cupboard is checked before isTabRoot, so a cupboard screen gets "shelfUp" even if it is also
    // a tab root.
    val transition = when {
        current is Screen.Cupboard -> "shelfUp"
        current.isTabRoot -> "fade"
        else -> "push"
    }
    val lotteryActions = vm.energyLotteryActions
    val lotteryCode = current.lotteryCode
    // 进入抽奖页时通知进入，离开时通知退出。
    lotteryCode?.let {
        // Keyed on both actions and code: switching lottery code runs onExit for the old code
        // before onEnter for the new one. When lotteryCode becomes null, this effect leaves
        // composition and onExit still fires.
        DisposableEffect(lotteryActions, lotteryCode) {
            lotteryActions.onEnter(lotteryCode)
            onDispose {
                lotteryActions.onExit(lotteryCode)
            }
        }
    }
    val lotteryContent: @Composable () -> Unit = {
        if (lotteryCode != null) {
            // With no panel state for this code yet, a default panel is shown instead of nothing.
            val state = homeUiState.energyLottery[lotteryCode] ?: EnergyLotteryPanelState()
            EnergyLotterySection(lotteryCode, state, lotteryActions)
        }
    }
    // A transition mode set on the route overrides the one picked above.
    RouteContent(
        screen = current,
        mode = current.route.transitionMode ?: transition,
    ) { ensureFresh ->
        AppRouteContent(
            screen = current,
            homeUiState = homeUiState,
            cupboardPickerState = cupboardPickerState,
            tutorialStep = tutorialStep,
            onTutorialTargetBounds = onTutorialTargetBounds,
            ensureFresh = ensureFresh,
            vm = vm,
            lotteryContent = lotteryContent,
            townActivityVenueContent = {
                TownActivityVenueSection(homeUiState.townActivityVenue, vm.townActivityVenueActions)
            },
            onLearnTomatoEggFinished = { succeeded ->
                vm.onboardingActions.onExternalBusinessActionFinished(TutorialStepCode.LEARN_TOMATO_EGG, succeeded)
            },
        )
    }
}
