package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordDaysResponse
import com.dorbevan.tastytown.data.network.model.HomeEarningsRecordResponse
import com.dorbevan.tastytown.data.network.model.HomeGrowthNoticesResponse
import com.dorbevan.tastytown.data.network.model.HomeKpiCarouselResponse
import com.dorbevan.tastytown.data.network.model.HomeLatestEarningsResponse
import com.dorbevan.tastytown.data.network.model.HomeWhiteMealResponse
import com.dorbevan.tastytown.data.network.model.OperateDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

/**
 * 首页接口：KPI 轮播、最近收益、成长提醒、吃白饭、经营详情、收益记录。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object HomeApi {
    suspend fun getKpiCarousel(): Envelope<HomeKpiCarouselResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/kpi-carousel") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<HomeKpiCarouselResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLatestEarnings(): Envelope<HomeLatestEarningsResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/latest-earnings") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<HomeLatestEarningsResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getGrowthNotices(): Envelope<HomeGrowthNoticesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/growth-notices") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<HomeGrowthNoticesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getWhiteMeal(): Envelope<HomeWhiteMealResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/white-meal") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<HomeWhiteMealResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getOperateDetail(): Envelope<OperateDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/operate-detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<OperateDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getEarningsRecordDays(): Envelope<HomeEarningsRecordDaysResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/earnings-record/days") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<HomeEarningsRecordDaysResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getEarningsRecords(date: String): Envelope<HomeEarningsRecordResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/home/earnings-record/list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("date", date)
        }
        val env = resp.body<Envelope<HomeEarningsRecordResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
