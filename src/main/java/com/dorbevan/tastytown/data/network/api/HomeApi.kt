/*
 * Fetches the home-screen data sets through the shared AppDI.http client, each method being a
 * single GET whose typed envelope goes straight back to the caller. The paths carry no host, so
 * the host comes from how that client is set up. No call here depends on another's result, so any
 * ordering between them is left to callers. Only getEarningsRecords takes input.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordDaysResponse
import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordResponse
import com.dorbevan.tastytown.data.network.model.HomeGrowthNoticesResponse
import com.dorbevan.tastytown.data.network.model.HomeKpiCarouselResponse
import com.dorbevan.tastytown.data.network.model.HomeLatestEarningsResponse
import com.dorbevan.tastytown.data.network.model.HomeWhiteMealResponse
import com.dorbevan.tastytown.data.network.model.OperateDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter

/**
 * 首页接口：KPI 轮播、最近收益、成长提醒、吃白饭、经营详情、收益记录。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object HomeApi {
    /**
     * Takes no arguments, and the return type fixes the payload type the envelope is read as.
     */
    suspend fun getKpiCarousel(): Envelope<HomeKpiCarouselResponse> =
        AppDI.http.getEnvelope("/api/v1/home/kpi-carousel")

    suspend fun getLatestEarnings(): Envelope<HomeLatestEarningsResponse> =
        AppDI.http.getEnvelope("/api/v1/home/latest-earnings")

    suspend fun getGrowthNotices(): Envelope<HomeGrowthNoticesResponse> =
        AppDI.http.getEnvelope("/api/v1/home/growth-notices")

    suspend fun getWhiteMeal(): Envelope<HomeWhiteMealResponse> = AppDI.http.getEnvelope("/api/v1/home/white-meal")

    /**
     * The only home call whose response type is not prefixed with Home, though the path is still
     * under /home.
     */
    suspend fun getOperateDetail(): Envelope<OperateDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/home/operate-detail")

    suspend fun getEarningsRecordDays(): Envelope<HomeEarningsRecordDaysResponse> =
        AppDI.http.getEnvelope("/api/v1/home/earnings-record/days")

    /**
     * The date string goes out unchanged as the date query parameter, with no format or empty
     * check here, so "x" is sent as ?date=x.
     */
    suspend fun getEarningsRecords(date: String): Envelope<HomeEarningsRecordResponse> =
        AppDI.http.getEnvelope("/api/v1/home/earnings-record/list") { parameter("date", date) }
}
