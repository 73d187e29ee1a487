/*
 * Wraps the user settings HTTP endpoints as suspend functions on a singleton object, each
 * returning the decoded Envelope to the caller. Every call uses the shared client from AppDI.http.
 * Some methods do all the steps inline: capture EmailRequirementContext, send the request, decode
 * Envelope<T>, pass the envelope and the context to BizCodeDispatch.dispatch, and return the
 * envelope. The rest delegate to the getEnvelope or postEnvelope extensions with a request-builder
 * block. Bodies come from the private HttpRequestBuilder extensions at the end of the object, or
 * are written inline as maps, data classes or form data.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.GuestBindEmailCodeRequest
import com.dorbevan.tastytown.data.network.model.GuestBindEmailConfirmRequest
import com.dorbevan.tastytown.data.network.model.TokensResponse
import com.dorbevan.tastytown.data.network.model.UserAppearanceChangeOptionsDto
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserBlacklistRemoveDto
import com.dorbevan.tastytown.data.network.model.UserChangeAppearanceDto
import com.dorbevan.tastytown.data.network.model.UserChangeEmailCodeRequest
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameRequest
import com.dorbevan.tastytown.data.network.model.UserDonationVisibilityDto
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationCodeDto
import com.dorbevan.tastytown.data.network.model.UserEmailVerificationRequest
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackPageDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackReadRequest
import com.dorbevan.tastytown.data.network.model.UserFeedbackSeenProgress
import com.dorbevan.tastytown.data.network.model.UserFeedbackSubmitRequest
import com.dorbevan.tastytown.data.network.model.UserFeedbackSummaryDto
import com.dorbevan.tastytown.data.network.model.UserHomeLayoutDto
import com.dorbevan.tastytown.data.network.model.UserHomeLayoutRequest
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateReadDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.contentType

// Calls for the user settings endpoints.
object UserApi {

    /**
     * The layout string goes out wrapped in UserHomeLayoutRequest by updateHomeLayoutBody.
     * Dispatch runs before the envelope is returned, so it always sees the result before the
     * caller does.
     */
    suspend fun updateHomeLayout(homeLayout: String): Envelope<UserHomeLayoutDto> {
        val client = AppDI.http
        // The email requirement context is taken before the request and handed to the biz code dispatch.
        val emailContext = EmailRequirementContext.capture()
        val response = client.post("/api/v1/user/settings/home-layout") {
            updateHomeLayoutBody(homeLayout)
        }
        // If decoding into Envelope<UserHomeLayoutDto> throws, the exception leaves the method and
        // dispatch is skipped for this call. The same holds if the post itself throws.
        val envelope = response.body<Envelope<UserHomeLayoutDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    suspend fun getSettings(): Envelope<UserSettingsDto> {
        val client = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val response = client.get("/api/v1/user/settings") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val envelope = response.body<Envelope<UserSettingsDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    /**
     * Only getTownUpdateInfo uses this constant. markLatestTownUpdateAsRead writes out its own
     * longer path as a literal.
     */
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
            // The raw Boolean is the whole JSON body, not a field inside an object. For example,
            // passing false sends the single value false.
            setBody(showDonationInfo)
        }
        val env = resp.body<Envelope<UserDonationVisibilityDto>>()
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

    /**
     * There is no builder block, so the post carries no body. The explicit type argument fixes how
     * the response is decoded.
     */
    suspend fun markLatestTownUpdateAsRead(): Envelope<UserTownUpdateReadDto> {
        return AppDI.http.postEnvelope<UserTownUpdateReadDto>("/api/v1/user/settings/town-update-info/read-latest")
    }

    // getEnvelope adds the no-cache headers; the block only adds the paging query.
    suspend fun getBlacklist(page: Int, pageSize: Int): Envelope<UserBlacklistPageDto> {
        // The paging values become query parameters on the URL. For example, page 2 and pageSize
        // 20 give ?page=2&pageSize=20.
        return AppDI.http.getEnvelope<UserBlacklistPageDto>("/api/v1/user/settings/blacklist") {
            url {
                parameters.append("page", page.toString())
                parameters.append("pageSize", pageSize.toString())
            }
        }
    }

    // Suspend calls that remove an entry from the user's blacklist and that fetch a page of user feedback.

    private const val PATH_BLACKLIST_REMOVE = "/api/v1/user/settings/blacklist/remove"
    private const val PATH_FEEDBACK = "/api/v1/user/settings/feedback"

    /**
     * The body is a one-entry map with a snake_case key. For example, targetRestId 42 becomes
     * {"target_rest_id": 42}.
     */
    private fun HttpRequestBuilder.removeBlacklistRequest(targetRestId: Long) {
        contentType(ContentType.Application.Json)
        setBody(mapOf("target_rest_id" to targetRestId))
    }

    /**
     * Both values are appended as query parameters. Here the key is page_size, while getBlacklist
     * sends pageSize. For example, page 1 and size 10 give ?page=1&page_size=10.
     */
    private fun HttpRequestBuilder.getFeedbackRequest(page: Int, pageSize: Int) {
        parameter("page", page)
        parameter("page_size", pageSize)
    }

    /**
     * postEnvelope's type argument is inferred from the declared return type, so the response
     * decodes as UserBlacklistRemoveDto.
     */
    suspend fun removeBlacklist(targetRestId: Long): Envelope<UserBlacklistRemoveDto> = AppDI.http.postEnvelope(
        PATH_BLACKLIST_REMOVE,
    ) {
        removeBlacklistRequest(targetRestId)
    }

    /**
     * Paging is forwarded unchanged and is not checked here. Zero or negative values go to the
     * server as they are.
     */
    suspend fun getFeedback(page: Int, pageSize: Int): Envelope<UserFeedbackPageDto> = AppDI.http.getEnvelope(
        PATH_FEEDBACK,
    ) {
        getFeedbackRequest(page, pageSize)
    }

    /**
     * This GET has no parameters and no block. The return type alone picks UserFeedbackSummaryDto
     * for decoding.
     */
    suspend fun getFeedbackSummary(): Envelope<UserFeedbackSummaryDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/feedback/summary")

    /**
     * The seen-progress list is wrapped in UserFeedbackReadRequest. The endpoint answers with the
     * refreshed summary, not an acknowledgement. An empty list is still sent as a request.
     */
    suspend fun readFeedbackProgress(
        items: List<UserFeedbackSeenProgress>,
    ): Envelope<UserFeedbackSummaryDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/feedback/read") {
            contentType(ContentType.Application.Json)
            readFeedbackProgressBody(items)
        }


    /** 提交用户反馈：POST /api/v1/user/settings/feedback/submit */
    suspend fun submitFeedback(content: String): Envelope<UserFeedbackItemDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/feedback/submit") {
            contentType(ContentType.Application.Json)
            // The content string goes out wrapped in UserFeedbackSubmitRequest. The envelope
            // carries the created UserFeedbackItemDto.
            submitFeedbackBody(content)
        }

    /** GET /api/v1/user/settings/username/change-options */
    suspend fun getUsernameChangeOptions(): Envelope<UserChangeUsernameOptionsDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/username/change-options")

    // Both requests go through the envelope helpers, which capture the email
    // requirement context and hand the decoded envelope to the business-code dispatcher.

    suspend fun changeUsername(newTownName: String) = AppDI.http.postEnvelope<UserChangeUsernameDto>("/api/v1/user/settings/username") {
        setBody(UserChangeUsernameRequest(newTownName))
    }

    /**
     * This GET has no parameters. The declared return type picks the decode target.
     */
    suspend fun getTownIdChangeOptions(): Envelope<UserChangeTownIdOptionsDto> {
        return AppDI.http.getEnvelope("/api/v1/user/settings/town-id/change-options")
    }

    // 用户模块 API。

    /** 拉取当前用户变更形象的选项。 */
    suspend fun getAppearanceChangeOptions(): Envelope<UserAppearanceChangeOptionsDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/appearance/change-options")

    /** 变更 TownID。 */
    suspend fun changeTownId(newTownId: String): Envelope<UserChangeTownIdDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/town-id") {
            // The body is a single-entry map keyed newTownId. The value is passed as given, with
            // no trimming or checks here.
            setBody(mapOf("newTownId" to newTownId))
        }

    // 用户相关接口。

    /**
     * 切换头像展示与头像框
     *
     * POST /api/v1/user/settings/appearance
     */
    suspend fun changeAppearance(

        avatarAppearanceId: Long,

        avatarFrameAppearanceId: Long,

    ): Envelope<UserChangeAppearanceDto> {
        return AppDI.http.postEnvelope("/api/v1/user/settings/appearance") {
            // FormDataContent encodes the body as application/x-www-form-urlencoded, so no
            // contentType call is needed. For example, ids 12 and 34 send
            // avatar_appearance_id=12&avatar_frame_appearance_id=34.
            setBody(FormDataContent(
                Parameters.build {
                    append("avatar_appearance_id", avatarAppearanceId.toString())
                    append("avatar_frame_appearance_id", avatarFrameAppearanceId.toString())
                }))
        }
    }

    /**
     * 发送邮箱验证码
     *
     * POST /api/v1/user/settings/email/verification/code
     */
    suspend fun sendEmailVerificationCode(
    ): Envelope<UserEmailVerificationCodeDto> {
        // The post carries no body. The server is expected to know the target address from the
        // session.
        return AppDI.http.postEnvelope("/api/v1/user/settings/email/verification/code")
    }

    /**
     * 绑定邮箱
     *
     * POST /api/v1/user/settings/email/bind
     */
    suspend fun bindEmail(bindTicket: String, email: String, code: String?): Envelope<Unit> =
        AppDI.http.postEnvelope("/api/v1/user/settings/email/bind") {
            // The map keeps a code entry even when code is null, so its value type is String?. How
            // that null is written depends on the client's serializer.
            setBody(mapOf("bindTicket" to bindTicket, "email" to email, "code" to code))
        }

    // Posts the code, then hands the envelope and the captured email context to the biz code dispatch.
    suspend fun verifyEmail(code: String): Envelope<UserSettingsDto> {
        val http = AppDI.http
        // Whatever capture returns, null included, is passed unchanged to dispatch after the
        // response is decoded.
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val response = http.post("/api/v1/user/settings/email/verification/verify") {
            // The code is wrapped in UserEmailVerificationRequest. A successful envelope carries
            // the updated UserSettingsDto.
            verifyEmailBody(code)
        }
        val envelope = response.body<Envelope<UserSettingsDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    // Posts the new email, then hands the envelope and the captured email context to the biz code dispatch.
    suspend fun sendChangeEmailCode(newEmail: String): Envelope<UserEmailVerificationCodeDto> {
        val http = AppDI.http
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        // The new address is wrapped in UserChangeEmailCodeRequest. The later confirmChangeEmail
        // call must send the same newEmail together with the code that was sent to it.
        val response = http.post("/api/v1/user/settings/email/change/code") {
            sendChangeEmailCodeBody(newEmail)
        }
        val envelope = response.body<Envelope<UserEmailVerificationCodeDto>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    // postEnvelope captures the email-requirement context, posts the request and hands the
    // decoded envelope to the business-code dispatcher before returning it.

    /** POST /api/v1/user/settings/email/change/confirm — JSON `{ newEmail, code }`. */
    suspend fun confirmChangeEmail(newEmail: String, code: String): Envelope<UserSettingsDto> =
        AppDI.http.postEnvelope<UserSettingsDto>("/api/v1/user/settings/email/change/confirm") {
            contentType(ContentType.Application.Json)
            // Both values go out as a two-key JSON map. The envelope returns the settings after
            // the change.
            setBody(mapOf("newEmail" to newEmail, "code" to code))
        }

    /** POST /api/v1/user/settings/password */
    suspend fun resetPassword(oldPassword: String, newPassword: String): Envelope<String> =
        AppDI.http.postEnvelope<String>("/api/v1/user/settings/password") {
            contentType(ContentType.Application.Json)
            // The old and new passwords travel together in one JSON map. The envelope payload is a
            // plain String, not a DTO.
            setBody(mapOf("oldPassword" to oldPassword, "newPassword" to newPassword))
        }

    // The two suspend calls that send a guest email-bind code and confirm a guest email bind.
    // The request-builder blocks they use are declared below in the object.

    suspend fun sendGuestBindEmailCode(email: String): Envelope<UserEmailVerificationCodeDto> {
        val client = AppDI.http
        // The lambda is only built here and nothing runs yet. It runs inside post, after capture,
        // so body building always follows the capture.
        val block: HttpRequestBuilder.() -> Unit = {
            sendGuestBindEmailCodeBody(email)
        }
        // The context is captured before the request and handed to the business-code dispatch afterwards.
        val emailContext = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/user/settings/email/bind/code", block)
        val env = resp.body<Envelope<UserEmailVerificationCodeDto>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
    /**
     * The tokens come back inside the envelope and are not stored by this method. Keeping them is
     * up to the caller.
     */
    suspend fun confirmGuestBindEmail(email: String, code: String, password: String): Envelope<TokensResponse> {
        val client = AppDI.http
        val block: HttpRequestBuilder.() -> Unit = {
            confirmGuestBindEmailBody(email, code, password)
        }
        // The context is captured before the request and handed to the business-code dispatch afterwards.
        val emailContext = EmailRequirementContext.capture()
        // The same block-then-post pattern as sendGuestBindEmailCode. The email, code and password
        // go into GuestBindEmailConfirmRequest.
        val resp = client.post("/api/v1/user/settings/email/bind/confirm", block)
        val env = resp.body<Envelope<TokensResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // Request builder blocks that fill in the body or query parameters for each user endpoint.

    private fun HttpRequestBuilder.updateHomeLayoutBody(homeLayout: String) {
        // Each builder below only sets the body to one request object. None of them sets a content
        // type or headers, so those come from the calling block or from the client.
        setBody(
            UserHomeLayoutRequest(
                homeLayout = homeLayout
            )
        )
    }

    /**
     * The list is passed by reference into the request object. Changing it before the body is
     * serialized would change what gets sent.
     */
    private fun HttpRequestBuilder.readFeedbackProgressBody(items: List<UserFeedbackSeenProgress>) {
        setBody(
            UserFeedbackReadRequest(
                items = items
            )
        )
    }

    private fun HttpRequestBuilder.submitFeedbackBody(content: String) {
        setBody(
            UserFeedbackSubmitRequest(
                content = content
            )
        )
    }

    private fun HttpRequestBuilder.verifyEmailBody(code: String) {
        setBody(
            UserEmailVerificationRequest(
                code = code
            )
        )
    }

    private fun HttpRequestBuilder.sendChangeEmailCodeBody(newEmail: String) {
        setBody(
            UserChangeEmailCodeRequest(
                newEmail = newEmail
            )
        )
    }

    /**
     * The guest email goes out wrapped in GuestBindEmailCodeRequest. confirmGuestBindEmail needs
     * the same address along with the emailed code.
     */
    private fun HttpRequestBuilder.sendGuestBindEmailCodeBody(email: String) {
        setBody(
            GuestBindEmailCodeRequest(
                email = email
            )
        )
    }

    /**
     * Named arguments map each parameter onto the field with the same name, so reordering the
     * parameters cannot swap email, code and password.
     */
    private fun HttpRequestBuilder.confirmGuestBindEmailBody(
        email: String,
        code: String,
        password: String
    ) {
        setBody(
            GuestBindEmailConfirmRequest(
                email = email,
                code = code,
                password = password
            )
        )
    }
}
