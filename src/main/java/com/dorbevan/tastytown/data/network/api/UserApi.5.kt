/*
 * Wraps the user-account HTTP endpoints on the shared AppDI client, and every call returns an
 * Envelope. Some calls build the request themselves with post/get and body(), while others go
 * through the getEnvelope/postEnvelope helpers with a path and an optional payload or parameter
 * block. The two third-party token calls opt out of unauthorized dispatch: one marks its request
 * directly, the other passes a helper flag. The object holds no fields, so calls need no set
 * order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement

object UserApi {
    suspend fun register(payload: UserRegisterPayload): Envelope<UserSessionDto> {
        return AppDI.http.post("/api/v1/user/register") {
            contentType(ContentType.Application.Json)
            setBody(payload)
        }.body()
    }

    suspend fun login(platform: String): Envelope<UserSessionDto> {
        return AppDI.http.post("/api/v1/user/login") {
            contentType(ContentType.Application.Json)
            // Only the platform string is sent, wrapped in UserLoginPayload; no other credential
            // passes through this method.
            setBody(UserLoginPayload(platform = platform))
        }.body()
    }

    suspend fun loginByThirdTokenIgnore401Dispatch(
        payload: UserLoginByThirdTokenPayload,
    ): Envelope<UserSessionDto> {
        return AppDI.http.post("/api/v1/user/third/token") {
            // This is the direct-request form of the opt-out that the bind call below requests
            // through ignoreUnauthorizedDispatch = true on postEnvelope.
            markIgnoreUnauthorizedDispatch()
            contentType(ContentType.Application.Json)
            setBody(payload)
        }.body()
    }

    suspend fun bindThirdPlatformWithCurrentTokenIgnore401Dispatch(
        payload: UserBindThirdPlatformPayload,
    ): Envelope<Map<String, JsonElement>> =
        postEnvelope(
            path = "/api/v1/user/third/platform",
            payload = payload,
            ignoreUnauthorizedDispatch = true,
        )

    suspend fun accountStatus(): Envelope<UserAccountStatusDto> =
        getEnvelope("/api/v1/user/account/status")

    suspend fun closeAccount(): Envelope<Map<String, JsonElement>> =
        postEnvelope("/api/v1/user/account/close", Unit)

    suspend fun forceCloseAccount(): Envelope<Map<String, JsonElement>> =
        postEnvelope("/api/v1/user/account/close/force", Unit)

    suspend fun getProfile(): Envelope<UserProfileDto> {
        // The response is read through doubleEnvelope instead of body() or getEnvelope, unlike
        // every other GET here.
        return AppDI.http.get("/api/v1/user/profile") {
            headers {
                append(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
                append(HttpHeaders.Pragma, "no-cache")
            }
        }.doubleEnvelope()
    }

    suspend fun getBeauticianAccount(): Envelope<BeauticianAccountProfileDto> =
        getEnvelope("/api/v1/user/beautician/account")

    suspend fun getBeauticianShopBinding(): Envelope<BeauticianShopBindingDto> =
        getEnvelope("/api/v1/user/beautician/shop-binding")

    suspend fun getOwnerBeauticianDetail(
        masterId: Long,
    ): Envelope<BeauticianAccountProfileDto> =
        getEnvelope("/api/v1/user/owner/beauticians/$masterId")

    suspend fun getOwnerBeauticianShopBindingDetail(
        masterId: Long,
    ): Envelope<Map<String, JsonElement>?> =
        getEnvelope("/api/v1/user/owner/beauticians/$masterId/shop-binding")

    suspend fun listBeauticianContactCandidates(
        shopId: Long,
        keyword: String? = null,
        page: Int = 1,
        size: Int = 20,
    ): Envelope<List<GalleryMasterOptionDto>> =
        getEnvelope("/api/v1/user/owner/shops/$shopId/beautician-contact-candidates") {
            // A null or blank keyword leaves the parameter out, so "  " sends only page and size,
            // while " ab " sends keyword=ab.
            keyword?.trim()?.takeIf { it.isNotEmpty() }?.let { parameter("keyword", it) }
            // Page and size are passed through unchecked; they default to 1 and 20.
            parameter("page", page)
            parameter("size", size)
        }

    suspend fun bindBeauticianContact(
        shopId: Long,
        phone: String,
        smsCaptcha: String,
    ): Envelope<BeauticianShopBindingDto?> =
        postEnvelope(
            "/api/v1/user/owner/shops/$shopId/bind-by-contact",
            BindMasterByContactPayload(
                phone = phone,
                smsCaptcha = smsCaptcha,
            ),
        )

    /**
     * This binds by candidate masterId instead of phone and captcha and yields the same nullable
     * binding as bindBeauticianContact.
     */
    suspend fun bindBeauticianContactCandidate(
        shopId: Long,
        masterId: Long,
    ): Envelope<BeauticianShopBindingDto?> =
        postEnvelope(
            "/api/v1/user/owner/shops/$shopId/bind-candidate",
            BindMasterCandidatePayload(masterId = masterId),
        )

}
