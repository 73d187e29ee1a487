/*
 * Wraps the medal HTTP endpoints as suspend calls on a shared client. Each method captures an
 * EmailRequirementContext and builds one GET or POST request. It decodes the reply into an
 * Envelope of the matching response type and hands that envelope, with the captured context, to
 * BizCodeDispatch.dispatch. It then returns the same envelope to the caller. Reads send no-cache
 * headers and pass arguments as query parameters, while the claim, wall-membership and wall-order
 * writes send a request object as the body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.MedalCatalogListResponse
import com.dorbevan.tastytown.data.network.model.MedalCatalogPageResponse
import com.dorbevan.tastytown.data.network.model.MedalClaimRequest
import com.dorbevan.tastytown.data.network.model.MedalDetailResponse
import com.dorbevan.tastytown.data.network.model.MedalPublicWallDetailResponse
import com.dorbevan.tastytown.data.network.model.MedalPublicWallListResponse
import com.dorbevan.tastytown.data.network.model.MedalRulesResponse
import com.dorbevan.tastytown.data.network.model.MedalWallMemberRequest
import com.dorbevan.tastytown.data.network.model.MedalWallOrderItemsResponse
import com.dorbevan.tastytown.data.network.model.MedalWallOrderRequest
import com.dorbevan.tastytown.data.network.model.MedalWallOrderResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object MedalCatalogApi {
    /**
     * A custom getter with no backing field, so each access reads AppDI.http again and the object
     * itself keeps no client or other state between calls.
     */
    private val http get() = AppDI.http

    suspend fun getPage(): Envelope<MedalCatalogPageResponse> {
        // Read once into a local so the whole request, from building to decoding, uses the same
        // client even if AppDI's value changes while this call is suspended.
        val client = http
        // Captured before the request suspends, so the context later passed to dispatch reflects
        // the state at the moment of the call rather than when the response arrives.
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/page") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<MedalCatalogPageResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    /**
     * Fetches one filtered, sorted page of the medal catalog, with pageIndex, status and sort
     * always sent and rarity and category optional.
     */
    suspend fun getList(
        pageIndex: Int,
        status: String,
        rarity: String?,
        category: String?,
        sort: String,
    ): Envelope<MedalCatalogListResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("pageIndex", pageIndex)
            parameter("status", status)
            // A null filter is left out of the query rather than sent empty; for example rarity =
            // null and category = "x" yields pageIndex, status, category and sort only.
            if (rarity != null) parameter("rarity", rarity)
            if (category != null) parameter("category", category)
            parameter("sort", sort)
        }.body<Envelope<MedalCatalogListResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun getRules(): Envelope<MedalRulesResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<MedalRulesResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    /**
     * Looks up a single medal by its code; the same MedalDetailResponse type is also returned by
     * claim, joinWall and removeFromWall.
     */
    suspend fun getDetail(medalCode: String): Envelope<MedalDetailResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("medalCode", medalCode)
        }.body<Envelope<MedalDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun getPublicWall(targetRestId: Long?): Envelope<MedalPublicWallListResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/wall/public") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // When targetRestId is null no targetRestId parameter is added at all, so the request
            // carries no query parameters.
            targetRestId?.let { parameter("targetRestId", it) }
        }.body<Envelope<MedalPublicWallListResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun getPublicWallDetail(
        medalCode: String,
        targetRestId: Long?,
    ): Envelope<MedalPublicWallDetailResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/wall/public/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The optional targetRestId is omitted when null, while medalCode is always sent.
            targetRestId?.let { parameter("targetRestId", it) }
            parameter("medalCode", medalCode)
        }.body<Envelope<MedalPublicWallDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun claim(medalCode: String): Envelope<MedalDetailResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        // A POST with no cache headers; setBody passes the MedalClaimRequest to whatever body
        // serialization the shared client is configured with.
        return client.post("/api/v1/rest/medal/claim") {
            setBody(MedalClaimRequest(medalCode))
        }.body<Envelope<MedalDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun joinWall(medalCode: String): Envelope<MedalDetailResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        // joinWall and removeFromWall send the same MedalWallMemberRequest body and differ only in
        // the path.
        return client.post("/api/v1/rest/medal/wall/join") {
            setBody(MedalWallMemberRequest(medalCode))
        }.body<Envelope<MedalDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun removeFromWall(medalCode: String): Envelope<MedalDetailResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.post("/api/v1/rest/medal/wall/remove") {
            setBody(MedalWallMemberRequest(medalCode))
        }.body<Envelope<MedalDetailResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    /**
     * Returns the same MedalWallOrderResponse type that saveWallOrder returns after a write.
     */
    suspend fun getWallOrder(): Envelope<MedalWallOrderResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/wall/order") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }.body<Envelope<MedalWallOrderResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    suspend fun getWallOrderItems(medalCodes: List<String>): Envelope<MedalWallOrderItemsResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.get("/api/v1/rest/medal/wall/order/items") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The codes travel as one comma-joined parameter, so ["A", "B", "C"] becomes
            // medalCodes=A,B,C, with the comma URL-encoded by the client.
            parameter("medalCodes", medalCodes.joinToString(","))
        }.body<Envelope<MedalWallOrderItemsResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }


    /**
     * Sends wallRevision, sortMode and orderedMedalCodes together in one request object.
     */
    suspend fun saveWallOrder(
        wallRevision: String,
        sortMode: String,
        orderedMedalCodes: List<String>,
    ): Envelope<MedalWallOrderResponse> {
        val client = http
        val emailContext = EmailRequirementContext.capture()
        return client.post("/api/v1/rest/medal/wall/order") {
            // The arguments are passed to MedalWallOrderRequest by position, so their order here
            // must match that constructor's parameter order or fields would be swapped silently.
            setBody(
                MedalWallOrderRequest(
                    wallRevision,
                    sortMode,
                    orderedMedalCodes,
                )
            )
        }.body<Envelope<MedalWallOrderResponse>>().also { env ->
            BizCodeDispatch.dispatch(env, emailContext)
        }
    }

}
