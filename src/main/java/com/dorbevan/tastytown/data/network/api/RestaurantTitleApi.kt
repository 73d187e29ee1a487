/*
 * Wraps the restaurant title endpoints as suspend calls on the shared Ktor client: a paged list
 * fetch, equipping a title by code, and unequipping. Each call captures an EmailRequirementContext
 * before sending, decodes the reply into an Envelope, passes that envelope and context to
 * BizCodeDispatch, then returns the envelope unchanged.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.RestaurantTitleEquipRequest
import com.dorbevan.tastytown.data.network.model.RestaurantTitleListResponse
import com.dorbevan.tastytown.data.network.model.RestaurantTitleOperationResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders

/**
 * Holds no state of its own; each call reads AppDI.http afresh, so it uses whatever client AppDI
 * exposes at that moment.
 */
object RestaurantTitleApi {

    suspend fun getList(
        pageIndex: Int
    ): Envelope<RestaurantTitleListResponse> {
        val httpClient = AppDI.http
        val endpoint = "/api/v1/rest/title/list"
        // Captured before the request suspends, so dispatch receives the context as it stood when
        // the call began.
        val emailRequirementContext = EmailRequirementContext.capture()
        val httpResponse = httpClient.get {
            url(endpoint)
            // Always fetch a fresh list instead of a cached one
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            // The page index is sent as a query parameter exactly as given; no range check happens
            // here.
            parameter("pageIndex", pageIndex)
        }.body<Envelope<RestaurantTitleListResponse>>()
        // Let the shared handler react to the envelope's business code
        BizCodeDispatch.dispatch(httpResponse, emailRequirementContext)
        return httpResponse
    }

    suspend fun equip(
        titleCode: String
    ): Envelope<RestaurantTitleOperationResponse> {
        val httpClient = AppDI.http
        val endpoint = "/api/v1/rest/title/equip"
        val emailRequirementContext = EmailRequirementContext.capture()
        val httpResponse = httpClient.post(endpoint) {
            setBody(
                body = RestaurantTitleEquipRequest(titleCode)
            )
        }.body<Envelope<RestaurantTitleOperationResponse>>()
        // Dispatch runs before the return, so its handling happens even if the caller ignores the
        // result.
        BizCodeDispatch.dispatch(httpResponse, emailRequirementContext)
        return httpResponse
    }

    suspend fun unequip(): Envelope<RestaurantTitleOperationResponse> {
        val httpClient = AppDI.http
        val endpoint = "/api/v1/rest/title/unequip"
        val emailRequirementContext = EmailRequirementContext.capture()
        // Takes no title code and sends no body.
        val httpResponse = httpClient.post(endpoint)
            .body<Envelope<RestaurantTitleOperationResponse>>()
        BizCodeDispatch.dispatch(httpResponse, emailRequirementContext)
        return httpResponse
    }
}
