package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.PolicyUrlsDto
import com.dorbevan.tastytown.data.network.model.QqGroupConfigDto
import com.dorbevan.tastytown.data.network.model.SupportTownConfigDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header

/**
 * 设置页社区接口：QQ 群配置、协议链接、支持小镇配置。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object SettingsCommunityApi {
    suspend fun getQqGroupConfig(): Envelope<QqGroupConfigDto> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/settings-community/qq-group-config") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<QqGroupConfigDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getPolicyUrls(): Envelope<PolicyUrlsDto> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/settings-community/policy-urls") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<PolicyUrlsDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getSupportTownConfig(): Envelope<SupportTownConfigDto> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/settings-community/support-town-config") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SupportTownConfigDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
