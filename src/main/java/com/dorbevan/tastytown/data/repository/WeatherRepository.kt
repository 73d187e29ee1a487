/*
 * Wraps the weather endpoints of WeatherApi for the UI layer. Every method hands envelopeResult
 * three things: a failure text, a lambda that makes the suspending API call, and a mapper that
 * turns the response into a UI model, so each returns an ApiResult of that model. The class holds
 * no state, so its calls can run in any order.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.WeatherApi
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.mapper.toUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.weather.state.WeatherAtlasUi
import com.dorbevan.tastytown.ui.weather.state.WeatherCountermeasureUi
import com.dorbevan.tastytown.ui.weather.state.WeatherPopupUi
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/** 天气：天气页、弹窗、图鉴、应对措施、说明，以及顺天令的使用、预设与取消。 */
class WeatherRepository {
    /**
     * getWeather delegates here, so both screens share one request path and one mapping.
     */
    suspend fun getWeatherPage(): ApiResult<WeatherUiState> =
        envelopeResult("获取天气信息失败", { WeatherApi.getWeatherPage() }) { it.toUiState() }

    /** The today-menu screen loads the same weather page. */
    suspend fun getWeather(): ApiResult<WeatherUiState> = getWeatherPage()

    suspend fun getWeatherPopup(): ApiResult<WeatherPopupUi> =
        envelopeResult("获取天气弹窗失败", { WeatherApi.getWeatherPopup() }) { it.toUi() }

    suspend fun getWeatherAtlas(): ApiResult<WeatherAtlasUi> =
        envelopeResult("获取天气图鉴失败", { WeatherApi.getWeatherAtlas() }) { it.toUiState() }

    suspend fun getWeatherCountermeasure(): ApiResult<WeatherCountermeasureUi> =
        envelopeResult("获取天气应对失败", { WeatherApi.getWeatherCountermeasure() }) { it.toUiState() }

    suspend fun getWeatherExplanation(): ApiResult<ExplanationContent> =
        envelopeResult("获取天气说明失败", { WeatherApi.getWeatherExplanation() }) { it.toExplanationContent() }

    /**
     * The three order actions map their response with the same toUiState as the page load, so
     * callers get back a whole WeatherUiState.
     */
    suspend fun applyCurrentOrder(): ApiResult<WeatherUiState> =
        envelopeResult("使用顺天令失败", { WeatherApi.applyCurrentOrder() }) { it.toUiState() }

    /**
     * weatherSlotRecordId is nullable and goes to the API unchanged; this class does not check it.
     */
    suspend fun presetNextOrder(weatherSlotRecordId: Long?): ApiResult<WeatherUiState> =
        envelopeResult("预设顺天令失败", { WeatherApi.presetNextOrder(weatherSlotRecordId) }) { it.toUiState() }

    suspend fun cancelNextOrder(weatherSlotRecordId: Long?): ApiResult<WeatherUiState> =
        envelopeResult("取消预设失败", { WeatherApi.cancelNextOrder(weatherSlotRecordId) }) { it.toUiState() }
}
