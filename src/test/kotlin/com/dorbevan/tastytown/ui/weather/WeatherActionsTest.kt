/*
 * Tests the weather page actions against the local server after registering a guest. opened enters
 * the page and opens the countermeasure dialog inside one coroutineScope, which waits for all
 * launched work. The returned view model therefore already holds the forecast and the
 * countermeasures. The other tests set the order sheet directly on the view model and count the
 * requests the actions send.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.WeatherRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.weather.actions.WeatherActions
import com.dorbevan.tastytown.ui.weather.state.CurrentPeriodOrderState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The weather page through WeatherActions and WeatherRepository against the stand-in server. */
class WeatherActionsTest {
    @BeforeTest
    fun guest() {
        // Resets the replies to the default handler before each test.
        LocalServer.reply = LocalServer.standIn
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    /** The weather page entered, its countermeasure dialog opened. */
    private suspend fun opened() = HomeViewModel().also { vm ->
        coroutineScope {
            val actions = WeatherActions(vm, this, WeatherRepository())
            actions.onEnter()
            actions.onOpenCountermeasureDialog()
        }
    }

    @Test
    fun enteringLoadsTheForecastAndTheDialogLoadsTheCountermeasures(): Unit = runBlocking {
        val vm = opened()
        val weather = vm.homeUiState.value.weather
        assertTrue(weather.initialized)
        assertEquals(false, weather.loading)
        assertEquals(null, weather.error)
        assertTrue(weather.isCountermeasureDialogVisible)
        assertEquals(false, weather.isCountermeasureLoading)
        assertNotNull(weather.weatherCountermeasure)
    }

    @Test
    fun theCurrentOrderSheetIsSentOnlyWithAnOrderLeftOrAnArrangedPeriod(): Unit = runBlocking {
        val vm = HomeViewModel()
        // Sets the order sheet's remaining order count and the current period's state.
        fun sheet(count: Int, period: CurrentPeriodOrderState) = vm.updateWeather {
            it.copy(shuntianOrder = it.shuntianOrder.copy(availableCount = count, currentPeriod = period))
        }
        fun applied(): Int {
            // The record is cleared on each call so the count covers only this apply.
            LocalServer.seen.clear()
            // applied is a plain function, so a nested runBlocking waits for the apply to finish.
            runBlocking { coroutineScope { WeatherActions(vm, this, WeatherRepository()).onApplyCurrentOrder() } }
            return LocalServer.seen.count { it.path.endsWith("/weather/order/current") }
        }
        sheet(0, CurrentPeriodOrderState.Unused)
        // No orders left and an unused period: nothing is sent.
        assertEquals(0, applied())
        sheet(0, CurrentPeriodOrderState.Arranged)
        // An arranged period is sent even with zero orders left.
        assertEquals(1, applied())
        assertTrue(vm.homeUiState.value.weather.initialized)
    }

    @Test
    fun aPresetNextOrderSpendsOneAndTheOpenDialogShowsTheSameCount(): Unit = runBlocking {
        val vm = opened()
        val before = vm.homeUiState.value.weather.shuntianOrder.availableCount
        // Takes the first forecast item that has an order slot record id; firstNotNullOf throws if
        // none has one.
        val slot = vm.homeUiState.value.weather.forecast.items.firstNotNullOf { it.orderWeatherSlotRecordId }
        coroutineScope { WeatherActions(vm, this, WeatherRepository()).onPresetNextOrder(slot) }
        val weather = vm.homeUiState.value.weather
        // The sheet's count and the open dialog's owned count must both drop by one, for example
        // from 3 to 2.
        assertEquals(before - 1, weather.shuntianOrder.availableCount)
        assertEquals(before - 1, weather.weatherCountermeasure?.shuntianOrder?.ownedCount)
        // The dialog stays open after presetting.
        assertTrue(weather.isCountermeasureDialogVisible)
    }
}
