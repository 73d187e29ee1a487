/*
 * Runs the weather page's loading and user actions and writes every result into the weather,
 * global and home state held by the shared HomeViewModel. onEnter registers this instance as
 * vm.currentPageActions and starts the page load. onLeave cancels the tracked page and atlas jobs,
 * closes this page's dialogs, and unregisters only if it is still current. Each repository call
 * runs in a coroutine on the given scope and, on error, clears its loading flag and shows a toast.
 * Full page refreshes copy the separately loaded atlas, countermeasure and popup data from the
 * current state, so those parts survive a reload.
 */
package com.dorbevan.tastytown.ui.weather.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.WeatherRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.medal.contract.MedalFiltersUi
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter
import com.dorbevan.tastytown.ui.medal.state.MedalUiState
import com.dorbevan.tastytown.ui.weather.state.CurrentPeriodOrderState
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WeatherActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val weatherRepo: WeatherRepository
) : FeatureActions {

    /**
     * Holds only the latest page load, so calling loadWeather again cancels the earlier request
     * before it can overwrite newer data.
     */
    private var loadJob: Job? = null
    /**
     * Only the atlas request is tracked here. The popup, countermeasure and order coroutines are
     * not tracked, so onLeave cannot cancel them.
     */
    private var atlasJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this

        // 已加载过应对道具时，进入页面需要一并刷新
        val keepCountermeasure = vm.homeUiState.value.weather.weatherCountermeasure != null

        // The countermeasure check above reads the state before this load starts, but loadWeather
        // keeps that field anyway, so the order matters only for clarity.
        loadWeather()

        // Tools are refreshed only when they were loaded before. The loading flag is set while the
        // old data stays visible.
        if (keepCountermeasure) {
            vm.updateWeather {
                it.copy(isCountermeasureLoading = true)
            }
            loadCountermeasure()
        }
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        atlasJob?.cancel()
        atlasJob = null

        // The cancelled atlas coroutine never reaches its own flag reset, so without this line the
        // atlas spinner would stay on after leaving.
        vm.updateWeather {
            it.copy(isAtlasLoading = false)
        }
        // Closes only an explanation dialog opened with this instance as owner, as
        // onForecastTitleClick does.
        vm.explanationActions.closeFor(this)
        onCloseCountermeasureDialog()

        // The identity check means a page that has already replaced this one as current is not
        // unregistered by mistake.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun loadWeather() {
        loadJob?.cancel()
        // Clears any previous error so a retry does not keep showing the old failure while
        // loading.
        vm.updateWeather { it.copy(loading = true, error = null) }
        loadJob = scope.launch {
            when (val result = weatherRepo.getWeatherPage()) {
                is ApiResult.Ok -> {
                    // The server page replaces the whole weather state. Fields filled by the other
                    // loaders are copied from the current state, and asLoaded clears loading and
                    // marks the state initialized.
                    vm.updateWeather { current ->
                        result.data.asLoaded().copy(
                            weatherAtlas = current.weatherAtlas,
                            isAtlasLoading = current.isAtlasLoading,
                            weatherCountermeasure = current.weatherCountermeasure,
                            isCountermeasureLoading = current.isCountermeasureLoading,
                            isCountermeasureDialogVisible = current.isCountermeasureDialogVisible,
                            weatherPopup = current.weatherPopup,
                            isPopupLoading = current.isPopupLoading
                        )
                    }
                    // Keeps the toolbar icon in line with the freshly loaded current weather.
                    vm.updateGlobal {
                        it.copy(toolbarWeatherIconUrl = result.data.currentWeather.iconUrl)
                    }
                }

                is ApiResult.Err -> {
                    // On failure only loading and error change, so earlier page data stays on
                    // screen.
                    vm.updateWeather { it.copy(loading = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onOpenWeatherPopup() {
        // The spinner appears only when no popup is cached. A cached popup stays visible while it
        // is fetched again.
        if (vm.homeUiState.value.weather.weatherPopup == null) {
            vm.updateWeather { it.copy(isPopupLoading = true) }
        }
        scope.launch {
            when (val result = weatherRepo.getWeatherPopup()) {
                is ApiResult.Ok -> {
                    vm.updateWeather { it.copy(isPopupLoading = false, weatherPopup = result.data) }
                    // 同步全局天气图标
                    vm.updateGlobal {
                        it.copy(toolbarWeatherIconUrl = result.data.iconUrl)
                    }
                }

                is ApiResult.Err -> {
                    vm.updateWeather { it.copy(isPopupLoading = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onOpenWeatherAtlas() {
        if (vm.homeUiState.value.weather.weatherAtlas == null) {
            vm.updateWeather { it.copy(isAtlasLoading = true) }
        }
        atlasJob?.cancel()
        atlasJob = scope.launch {
            val result = weatherRepo.getWeatherAtlas()
            // 已离开天气页时丢弃结果
            if (vm.currentPageActions !== this@WeatherActions) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    vm.updateWeather {
                        it.copy(isAtlasLoading = false, weatherAtlas = result.data)
                    }
                }

                is ApiResult.Err -> {
                    vm.updateWeather { it.copy(isAtlasLoading = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onWeatherMedalsClick() {
        val categoryCode = vm.homeUiState.value.weather.weatherAtlas?.weatherMedals?.categoryCode
        // A null or blank category code means there is nothing to filter by, so nothing happens.
        if (categoryCode.isNullOrBlank()) return

        // Replaces the whole medal state with a fresh one, filtered to all statuses in this
        // category, before navigating.
        vm.updateMedal {
            MedalUiState(
                filters = MedalFiltersUi(MedalStatusFilter.All, category = categoryCode)
            )
        }
        navigateTo(Screen.AllMedals)
    }

    fun onOpenCountermeasureDialog() {
        // The dialog opens at once. The tools are always fetched again, and a spinner shows only
        // when none are cached.
        vm.updateWeather { it.copy(isCountermeasureDialogVisible = true) }
        if (vm.homeUiState.value.weather.weatherCountermeasure == null) {
            vm.updateWeather { it.copy(isCountermeasureLoading = true) }
        }
        loadCountermeasure()
    }

    fun onCloseCountermeasureDialog() {
        vm.updateWeather { it.copy(isCountermeasureDialogVisible = false) }
    }

    /**
     * Returns true only when the purchased goods code matches the observatory or the shuntian
     * order in the loaded tools. It returns false when no tools are loaded or the code matches
     * neither.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val current = vm.homeUiState.value.weather.weatherCountermeasure ?: return false
        if (goodsCode != current.observatory.goodsCode &&
            goodsCode != current.shuntianOrder.goodsCode
        ) {
            return false
        }

        onCloseCountermeasureDialog()
        // The page and the tools are reloaded only if this page is still current. The dialog is
        // closed either way.
        if (vm.currentPageActions === this) {
            loadWeather()
            loadCountermeasure()
        }
        return true
    }

    private fun loadCountermeasure() {
        scope.launch {
            when (val result = weatherRepo.getWeatherCountermeasure()) {
                is ApiResult.Ok -> {
                    vm.updateWeather {
                        it.copy(
                            isCountermeasureLoading = false,
                            weatherCountermeasure = result.data
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateWeather { it.copy(isCountermeasureLoading = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onBuyObservatory() {
        val goodsCode = vm.homeUiState.value.weather.weatherCountermeasure
            ?.observatory
            ?.goodsCode
        // The fallback name is used only in the snack shown when no goods code is set up.
        openWeatherToolPurchase(goodsCode, "观象台")
    }

    fun onBuyShuntianOrder() {
        val goodsCode = vm.homeUiState.value.weather.weatherCountermeasure
            ?.shuntianOrder
            ?.goodsCode
        openWeatherToolPurchase(goodsCode, "顺天令")
    }

    /**
     * A null or blank code shows a snack instead of the purchase dialog. Otherwise this instance
     * is passed along with the code.
     */
    private fun openWeatherToolPurchase(goodsCode: String?, fallbackName: String) {
        if (goodsCode.isNullOrBlank()) {
            AppEventBus.showSnack("${fallbackName}暂未配置购买入口")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    fun onForecastTitleClick() {
        // Passing this instance as owner lets onLeave close the dialog. The explanation is fetched
        // through the lambda.
        vm.explanationActions.open(
            owner = this,
            title = "天气说明"
        ) { weatherRepo.getWeatherExplanation() }
    }

    fun onApplyCurrentOrder() {
        val shuntianOrder = vm.homeUiState.value.weather.shuntianOrder
        val currentPeriod = shuntianOrder.currentPeriod
        // An already arranged current period may be applied even with zero orders. Otherwise at
        // least one is needed. Example: Arranged with count 0 proceeds, while any other state with
        // count 0 shows the shortage snack.
        if (currentPeriod !is CurrentPeriodOrderState.Arranged &&
            shuntianOrder.availableCount <= 0
        ) {
            AppEventBus.showSnack("顺天令数量不足")
            return
        }
        scope.launch {
            when (val result = weatherRepo.applyCurrentOrder()) {
                is ApiResult.Ok -> applyOrderResult(result.data)
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun onPresetNextOrder(weatherSlotRecordId: Long?) {
        // A null slot id means the slot is unknown here, so the user is asked to refresh instead.
        if (weatherSlotRecordId == null) {
            AppEventBus.showSnack("天气时段已变化，请刷新后重试")
            return
        }
        // A preset needs at least one available order, but cancelling does not check the count.
        if (vm.homeUiState.value.weather.shuntianOrder.availableCount <= 0) {
            AppEventBus.showSnack("顺天令数量不足")
            return
        }
        scope.launch {
            when (val result = weatherRepo.presetNextOrder(weatherSlotRecordId)) {
                is ApiResult.Ok -> applyOrderResult(result.data)
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun onCancelNextPreset(weatherSlotRecordId: Long?) {
        if (weatherSlotRecordId == null) {
            AppEventBus.showSnack("天气时段已变化，请刷新后重试")
            return
        }
        scope.launch {
            when (val result = weatherRepo.cancelNextOrder(weatherSlotRecordId)) {
                is ApiResult.Ok -> applyOrderResult(result.data)
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Merges a server weather state into home state in a single updateHome, so weather and toolbar
     * icon change together. Other loaders' fields are kept, and the tools' owned count is synced.
     * Example: availableCount 2 sets shuntianOrder.ownedCount to 2, and tools that were never
     * loaded stay null.
     */
    private fun applyOrderResult(result: WeatherUiState) {
        vm.updateHome { home ->
            val current = home.weather
            home.copy(
                weather = result.asLoaded().copy(
                    weatherAtlas = current.weatherAtlas,
                    isAtlasLoading = current.isAtlasLoading,
                    weatherCountermeasure = current.weatherCountermeasure?.let { tools ->
                        tools.copy(
                            shuntianOrder = tools.shuntianOrder.copy(
                                ownedCount = result.shuntianOrder.availableCount
                            )
                        )
                    },
                    isCountermeasureLoading = current.isCountermeasureLoading,
                    isCountermeasureDialogVisible = current.isCountermeasureDialogVisible,
                    weatherPopup = current.weatherPopup,
                    isPopupLoading = current.isPopupLoading,
                    orderActionMessage = null
                ),
                globalUiState = home.globalUiState.copy(
                    toolbarWeatherIconUrl = result.currentWeather.iconUrl
                )
            )
        }
        // The message is cleared from the stored state above and shown once as a snack instead.
        result.orderActionMessage?.let {
            AppEventBus.showSnack(it)
        }
    }
}

/**
 * Marks a server-built state as finished loading and initialized. Callers use it before merging.
 */
private fun WeatherUiState.asLoaded(): WeatherUiState {
    return copy(loading = false, initialized = true)
}
