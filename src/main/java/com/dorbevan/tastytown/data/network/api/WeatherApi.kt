/*
 * Wraps the weather feature's server endpoints as suspend functions on a stateless singleton, each
 * sending its request through the shared AppDI.http client. Five read calls issue GETs and return
 * typed Envelope results. Three order actions issue POSTs with a WeatherOrderRequest body and all
 * return a WeatherPageResponse envelope, so callers can redraw the weather page from the reply
 * without fetching it again.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.WeatherAtlasResponse
import com.dorbevan.tastytown.data.network.model.WeatherCountermeasureResponse
import com.dorbevan.tastytown.data.network.model.WeatherExplanationResponse
import com.dorbevan.tastytown.data.network.model.WeatherOrderRequest
import com.dorbevan.tastytown.data.network.model.WeatherPageResponse
import com.dorbevan.tastytown.data.network.model.WeatherPopupResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.request.setBody

/**
 * 天气功能接口。
 */
object WeatherApi {
    /**
     * 获取天气说明。
     */
    suspend fun getWeatherExplanation(): Envelope<WeatherExplanationResponse> {
        return AppDI.http.getEnvelope("/api/v1/weather/explanation")
    }

    /**
     * 获取天气页面数据。
     */
    suspend fun getWeatherPage(): Envelope<WeatherPageResponse> {
        return AppDI.http.getEnvelope("/api/v1/weather/page")
    }

    /**
     * 获取弹窗数据。
     */
    suspend fun getWeatherPopup(): Envelope<WeatherPopupResponse> {
        return AppDI.http.getEnvelope("/api/v1/weather/popup")
    }

    /**
     * 获取天气图鉴。
     */
    suspend fun getWeatherAtlas(): Envelope<WeatherAtlasResponse> {
        return AppDI.http.getEnvelope("/api/v1/weather/atlas")
    }

    /**
     * 获取天气应对方案。
     */
    suspend fun getWeatherCountermeasure(): Envelope<WeatherCountermeasureResponse> {
        return AppDI.http.getEnvelope("/api/v1/weather/countermeasure")
    }

    /**
     * 提交当前下单。
     */
    suspend fun applyCurrentOrder(): Envelope<WeatherPageResponse> {
        return AppDI.http.postEnvelope("/api/v1/weather/order/current") {
            // Built with no arguments, so the body carries whatever defaults WeatherOrderRequest
            // declares rather than a chosen slot record.
            setBody(WeatherOrderRequest())
        }
    }

    /**
     * 预约下一次下单。
     */
    suspend fun presetNextOrder(weatherSlotRecordId: Long?): Envelope<WeatherPageResponse> {
        return AppDI.http.postEnvelope("/api/v1/weather/order/next") {
            // The slot record id is nullable and passed on unchanged.
            setBody(WeatherOrderRequest(weatherSlotRecordId))
        }
    }

    /**
     * 取消下一次下单预约。
     */
    suspend fun cancelNextOrder(weatherSlotRecordId: Long?): Envelope<WeatherPageResponse> {
        // Sends the same body shape as presetNextOrder, so only the path tells the server to
        // cancel rather than preset.
        return AppDI.http.postEnvelope("/api/v1/weather/order/next/cancel") {
            setBody(WeatherOrderRequest(weatherSlotRecordId))
        }
    }
}
