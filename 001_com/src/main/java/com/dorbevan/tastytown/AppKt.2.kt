package com.dorbevan.tastytown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareOwnerMode
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.LocalSettingsUpdateHint
import com.dorbevan.tastytown.ui.home.ProvideGlobalUiState
import com.dorbevan.tastytown.ui.settings.state.hasTownUpdate

/** 按当前页面选择每日抽奖并加载，同时提供设置更新提示 */
@Composable
private fun AppScreenContent(current: Screen, homeUiState: HomeUiState, cupboardPickerState: CupboardPickerUiState, tutorialStep: TutorialStepCode?, onTutorialTargetBoundsChanged: (Rect) -> Unit, vm: HomeViewModel) {
    val lotteryCode = when (current) {
        Screen.GemShop -> "GEM_SHOP_DAILY_DRAW"
        Screen.MyPage -> "WEATHER_DAILY_DRAW"
        Screen.Hall -> "HALL_CHEF_BATTLE_DAILY_DRAW"
        // 指定了餐厅时，仅在已加载到自己的该餐厅厨具后才抽奖
        is Screen.Kitchenware -> "KITCHENWARE_DAILY_DRAW"
            .takeIf {
                val targetRestId = current.targetRestId
                // A null target means no restaurant was named, so the draw loads at once.
                // Otherwise the code stays null until the loaded kitchenware is for that same
                // restaurant, is initialized and is owned by the player.
                targetRestId == null ||
                    (
                        homeUiState.kitchenware.let { kitchenware ->
                            kitchenware.requestedRestId == targetRestId &&
                                kitchenware.initialized &&
                                kitchenware.ownerMode == KitchenwareOwnerMode.Mine
                        }
                        )
            }
        Screen.KitchenwareChinaTemple -> "TEMPLE_UPPER_DAILY_DRAW"
        else -> null
    }
    val lotteryActions = vm.energyLotteryActions
    if (lotteryCode != null) {
        // Changing the screen, code or actions object restarts both effects below: the old draw is
        // cleared on dispose and the new one starts with playback reset. For Kitchenware this also
        // happens when the code turns from null to a value once loading finishes.
        key(current, lotteryCode, lotteryActions) {
            DisposableEffect(Unit) {
                lotteryActions.resetPlayback()
                onDispose {
                    lotteryActions.clear()
                }
            }
            // Keyed on stamina, so the draw reloads every time stamina changes, not only on entry.
            LaunchedEffect(homeUiState.globalUiState.stamina) {
                lotteryActions.load(lotteryCode)
            }
        }
    }
    val energyLottery =
        @Composable {
            val code = lotteryCode
            // With no draw for this screen, the button still shows, using a default empty chain
            // state.
            if (code == null) {
                EnergyRankingButton(EnergyLotteryChainUiState(), lotteryActions)
            } else {
                EnergyRankingButton(
                    chainState =
                        lotteryActions.state(code).copy(
                            hasActiveOrder =
                                homeUiState.globalUiState.gemShop.activeOrder != null,
                        ),
                    actions = lotteryActions,
                )
            }
        }
    CompositionLocalProvider(LocalSettingsUpdateHint provides hasTownUpdate(homeUiState.settings, homeUiState.clientVersion)) {
        AppScreenContentBody(homeUiState, vm, current, tutorialStep, onTutorialTargetBoundsChanged, energyLottery, cupboardPickerState)
    }
}

@Composable
private fun BoxScope.AppOverlays(current: Screen, homeUiState: HomeUiState, vm: HomeViewModel) {
    // Remembered so the same movable instance survives recomposition and keeps its state if it is
    // placed somewhere else.
    val toastHost = remember { movableContentOf { ToastHost() } }
    ProvideGlobalUiState(homeUiState.globalUiState) {
        AppOverlaysContent(current, homeUiState, vm, toastHost)
    }
}

@Composable
private fun AppScreenContentBody(homeUiState: HomeUiState, vm: HomeViewModel, current: Screen, tutorialStep: TutorialStepCode?, onTutorialTargetBoundsChanged: (Rect) -> Unit, energyLottery: @Composable () -> Unit, cupboardPickerState: CupboardPickerUiState, ): Unit = Box(Modifier.fillMaxSize()) {
    ProvideGlobalUiState(homeUiState.globalUiState) {
        HomeScreenContent(
            homeUiState = homeUiState,
            vm = vm,
            current = current,
            energyLottery = energyLottery,
            tutorialFocusTarget = tutorialStep?.let(::tutorialFocusTarget),
            onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged,
            cupboardPickerState = cupboardPickerState,
        )
    }
}

@Composable
private fun AppOverlaysContent(current: Screen, homeUiState: HomeUiState, vm: HomeViewModel, toastHost: @Composable () -> Unit,): Unit = TownOverlays(
    showTerminateConfirmDialog = homeUiState.showTerminateConfirmDialog,
    showLogoutConfirmDialog = homeUiState.showLogoutConfirmDialog,
    showHallEntry = homeUiState.isLoggedIn && current != Screen.Login,
    tutorialTargetDialogVisible = appOverlayTutorialTargetDialogVisible(homeUiState),
    vm = vm,
    toastHost = toastHost,
    coachOverlay = {
        AppTutorialCoachContent(
            vm, appOverlayTutorialTargetDialogVisible(homeUiState)
        )
    },
)
