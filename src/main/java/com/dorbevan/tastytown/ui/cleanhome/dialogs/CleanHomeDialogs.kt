/*
 * Renders the home screen's layer of dialogs and bottom sheets. One composable reads a
 * HomeMainUiState snapshot and two composition locals, then shows each dialog whose flag or
 * nullable field is set. Every callback goes back into HomeActions, so a dialog appears or closes
 * only when those actions change the state. Each check is independent of the others, so more than
 * one dialog can be composed in the same pass. The weather popup is split: whether it shows comes
 * from state, while its content and most of its handlers come from LocalWeatherPopup.
 */
package com.dorbevan.tastytown.ui.cleanhome.dialogs

import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.activityreward.dialogs.ActivityRewardDialog
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.LocalWeatherPopup
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.dialogs.FacilityDetailDialog
import com.dorbevan.tastytown.ui.home.dialogs.FacilityDiscardConfirmDialog
import com.dorbevan.tastytown.ui.home.dialogs.FacilityVipRequiredDialog
import com.dorbevan.tastytown.ui.home.dialogs.LevelInfoDialog
import com.dorbevan.tastytown.ui.home.dialogs.OpeningCheckInPolicyDialog
import com.dorbevan.tastytown.ui.home.dialogs.RestaurantGoldInfoBottomSheet
import com.dorbevan.tastytown.ui.home.dialogs.TodayMenuDishDetailDialog
import com.dorbevan.tastytown.ui.home.dialogs.TodayMenuOverviewDialog
import com.dorbevan.tastytown.ui.home.dialogs.WeatherPopupDialog
import com.dorbevan.tastytown.ui.home.state.HomeMainUiState
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.systemgift.dialogs.SystemGiftDialog

@Composable
fun CleanHomeDialogs(
    state: HomeMainUiState,
    actions: HomeActions,
) {
    // The level dialog takes its level and experience values from this local, not from state;
    // state only decides whether that dialog is shown.
    val globalUi = LocalGlobalUiState.current
    // The same local is used in two places: the menu overview's weather callback calls onOpen on
    // it, and the popup at the end reads its popup, loading flag and handlers.
    val weatherUi = LocalWeatherPopup.current

    if (state.showLevelDialog) {
        LevelInfoDialog(
            level = globalUi.restLevel,
            expCurrent = globalUi.expCurrent,
            expNextLevelStart = globalUi.expNextLevelStart,
            onDismiss = { actions.toggleLevelDialog(false) },
        )
    }

    if (state.openingCheckIn.showSelectionDialog) {
        OpeningCheckInPolicyDialog(
            policies = state.openingCheckIn.candidates,
            selectedPolicyCode = state.openingCheckIn.selectedPolicyCode,
            settledEnergyReward = state.openingCheckIn.yesterdaySettledEnergyReward,
            onDismiss = actions::dismissOpeningCheckInDialog,
            onConfirm = actions::confirmOpeningCheckIn,
        )
    }

    // A nullable dialog field works as its own visibility flag. A non-null value shows the dialog
    // with that value, and null hides it, so closing depends on the action clearing the field.
    state.todayMenuDishDetailDialog?.let { detailUi ->
        TodayMenuDishDetailDialog(
            state = detailUi,
            onDismiss = actions::dismissFrontMenuReplaceDialog,
            onConfirm = actions::startTodayMenuReplaceFromDialog,
            onOpenManage = actions::openTodayMenuManageFromDialog,
            onToggleLock = { actions.toggleFrontMenuReplaceLock() },
        )
    }

    // The onWeatherPopup callback needs both steps. Calling onOpen alone never sets
    // weatherPopupVisible, so the popup below would not appear.
    state.todayMenuOverviewDialog?.let { overviewUi ->
        TodayMenuOverviewDialog(
            ui = overviewUi,
            onDismissRequest = actions::dismissTodayMenuOverview,
            onLearnMore = actions::onTodayMenuLearnRecipeClick,
            onReplaceMenu = actions::onTodayMenuReplaceMenuClick,
            onWeatherPopup = {
                weatherUi.onOpen()
                actions.setWeatherPopupVisible(true)
            },
            onOpenWeatherPage = { actions.navigateTo(Screen.Weather) },
        )
    }

    // Gift state keeps its own showDialog flag, and its handlers are grouped under
    // actions.systemGifts. The activity rewards dialog below follows the same pattern and adds a
    // reconcile handler.
    if (state.systemGifts.showDialog) {
        SystemGiftDialog(
            state = state.systemGifts,
            onClaim = actions.systemGifts::claim,
            onClaimAll = actions.systemGifts::claimAll,
            onRefresh = actions.systemGifts::refresh,
            onClose = actions.systemGifts::close,
        )
    }

    if (state.activityRewards.showDialog) {
        ActivityRewardDialog(
            state = state.activityRewards,
            onClaim = actions.activityRewards::claim,
            onClaimAll = actions.activityRewards::claimAll,
            onRefresh = actions.activityRewards::refresh,
            onReconcile = actions.activityRewards::reconcile,
            onClose = actions.activityRewards::close,
        )
    }

    state.medalDialog?.let { dialog ->
        MedalReadOnlyDetailDialog(
            medal = dialog,
            onDismiss = actions::closeMedalDialog,
        )
    }

    // Only currentSheet decides whether the sheet is shown, but the whole overview object is
    // passed to it.
    if (state.restaurantGoldOverview.currentSheet != null) {
        RestaurantGoldInfoBottomSheet(
            overview = state.restaurantGoldOverview,
            onClaimFacility = actions::claimRestaurantGoldFacility,
            onClaimHonorBadge = actions::claimRestaurantGoldHonorBadge,
            onDismiss = actions::closeRestaurantGoldInfoSheet,
        )
    }

    // The lambdas capture this dialog value. Unload receives only its facilityId, while a discard
    // request receives the whole detail state; the confirm dialog below has its own nullable
    // field.
    state.facilityDetailDialog?.let { dialog ->
        FacilityDetailDialog(
            state = dialog,
            onDismiss = actions::closeFacilityDialog,
            onUnload = { actions.unloadFacility(dialog.facilityId) },
            onDiscard = { actions.requestDiscardFacility(dialog) },
        )
    }

    state.facilityDiscardConfirmDialog?.let { dialog ->
        FacilityDiscardConfirmDialog(
            state = dialog,
            onDismiss = actions::dismissFacilityDiscardConfirm,
            onConfirm = actions::confirmDiscardFacility,
        )
    }

    if (state.showFacilityVipRequiredDialog) {
        FacilityVipRequiredDialog(
            onDismiss = actions::dismissFacilityVipRequiredDialog,
            onConfirm = actions::openVipFromFacilityDialog,
        )
    }

    // Visibility is the only part of the popup held in state. Dismissing sets the flag back to
    // false, while viewing the weather and adjusting the menu use the local's handlers directly.
    if (state.weatherPopupVisible) {
        WeatherPopupDialog(
            popup = weatherUi.popup,
            isLoading = weatherUi.isLoading,
            onDismiss = { actions.setWeatherPopupVisible(false) },
            onViewWeather = weatherUi.onViewWeather,
            onAdjustMenu = weatherUi.onAdjustMenu,
        )
    }
}
