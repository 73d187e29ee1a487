package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.UserDonationVisibilityDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

object UserApi {
    private const val USER_TOWN_UPDATE_INFO_PATH = "/api/v1/user/settings/town-update-info"
    private const val USER_DONATION_VISIBILITY_PATH = "/api/v1/user/settings/donation-visibility"

    /**
     * POST /api/v1/user/settings/donation-visibility
     * 修改捐赠可见性。
     */
    suspend fun updateDonationVisibility(showDonationInfo: Boolean): Envelope<UserDonationVisibilityDto> {
        val http = AppDI.http
        // 请求前捕获邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post(USER_DONATION_VISIBILITY_PATH) {
            contentType(ContentType.Application.Json)
            // The body is a bare JSON boolean (true or false), not an object with a named field.
            setBody(showDonationInfo)
        }
        val env = resp.body<Envelope<UserDonationVisibilityDto>>()
        // Business codes are dispatched before returning, and the caller still receives the same
        // envelope whatever the code.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** GET /api/v1/user/settings/town-update-info 镇子更新信息。 */
    suspend fun getTownUpdateInfo(): Envelope<UserTownUpdateInfoDto> {
        val http = AppDI.http
        // 请求前捕获邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get(USER_TOWN_UPDATE_INFO_PATH) {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<UserTownUpdateInfoDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
