package com.dorbevan.tastytown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.ProvideGlobalUiState
import com.dorbevan.tastytown.ui.home.ProvideWeatherPopup
import com.dorbevan.tastytown.ui.home.WeatherPopupHost
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogStyle
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomAction
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.home.shared.ProvideToolbarWeatherIcon
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.temple.actions.NpcExchangeActions

@Composable
private fun WeatherPopupSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickerState: CupboardPickerUiState
) {
    val weatherPopup = homeUiState.weather.weatherPopup
    val popupLoading = homeUiState.weather.isPopupLoading
    // remember(vm) keeps these lambdas the same across recompositions, so the popup host gets
    // stable callbacks; they are rebuilt only when vm changes.
    val onOpenWeatherPopup = remember(vm) { { vm.weatherActions.onOpenWeatherPopup() } }
    val onNavigateWeather = remember(vm) { { vm.navigateTo(Screen.Weather) } }
    val onNavigateTodayMenu = remember(vm) { { vm.navigateTo(Screen.TodayMenuManage) } }
    // Rebuilt on every recomposition, so the host always carries the current popup and loading
    // flag.
    val weatherPopupHost =
        WeatherPopupHost(weatherPopup, popupLoading, onOpenWeatherPopup, onNavigateWeather, onNavigateTodayMenu)
    ProvideWeatherPopup(host = weatherPopupHost) {
        weatherPopupContent(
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

@Composable
private fun ToolbarWeatherSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode,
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

@Composable
private fun GlobalUiStateSection(
    homeUiState: HomeUiState,
    vm: HomeViewModel,
    current: Screen,
    tutorialStep: TutorialStepCode,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
    energyLottery: @Composable () -> Unit,
    cupboardPickerState: CupboardPickerUiState
) {
    // Wrapper order is global UI state, then the toolbar weather icon, then the weather popup, so
    // weatherPopupContent sees values from all three providers.
    ProvideGlobalUiState(globalUiState = homeUiState.globalUiState) {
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

private fun onNpcExchangeQuantityChanged(exchangeActions: NpcExchangeActions?, quantity: Int) {
    // With no exchange actions the quantity change is dropped.
    exchangeActions?.changeNpcExchangeQuantity(quantity)
}

private fun onGoodsSelectAction(vm: HomeViewModel, dialog: GoodsSelectDialogUiState, action: GoodsSelectBottomAction) {
    when (action.actionType) {
        GoodsSelectBottomActionType.Close -> vm.goodsActions.closeGoodsSelect()
        GoodsSelectBottomActionType.GoToShop -> {
            // The dialog is closed before leaving for the Shop screen.
            vm.goodsActions.closeGoodsSelect()
            // Only facility installs set up the Gold pay tab and the facilities page; other item
            // actions open Shop with no page prepared.
            if (dialog.itemAction is GoodsSelectItemAction.FacilityInstall) {
                vm.shopActions.preparePageJump(ShopPayTab.Gold.code, "FACILITIES")
            }
            vm.navigateTo(Screen.Shop)
        }

        GoodsSelectBottomActionType.ConfirmClassroomUpgrade -> vm.goodsActions.confirmClassroomUpgradeFromSelect()
        // With no goodsCode this action does nothing.
        GoodsSelectBottomActionType.OpenGlobalPurchaseDialog -> action.goodsCode?.let {
            vm.globalPurchaseActions.openGlobalPurchaseDialog(it)
        }
    }
}

private fun onGoodsDetailUse(vm: HomeViewModel, detail: GoodsDetail) {
    when (detail.dialogStyle) {
        // Gift packs are used one at a time straight away; every other style goes through the use
        // preview, where the quantity is chosen.
        GoodsDialogStyle.GiftPack -> vm.goodsActions.confirmUse(detail.userGoodsId, 1)
        else -> vm.goodsActions.openUsePreview(detail.userGoodsId)
    }
}

private fun onGoodsDetailDiscard(vm: HomeViewModel, detail: GoodsDetail) {
    vm.goodsActions.discardExpired(detail.userGoodsId)
}

/**
 * The quantity picked in the preview is passed through unchanged.
 */
private fun onGoodsUsePreviewConfirm(vm: HomeViewModel, preview: GoodsUsePreview, quantity: Int) {
    vm.goodsActions.confirmUse(preview.userGoodsId, quantity)
}
