/*
 * Wraps the friend endpoints of the backend as suspend calls on one stateless object, and each
 * call returns the decoded Envelope for its response type. Most methods run the same steps in
 * order: capture the email requirement context, build the request on the shared AppDI.http client,
 * decode the body into an Envelope, then hand the envelope and the captured context to
 * BizCodeDispatch.dispatch before returning it. The floors, drive-roach, accept-all and
 * return-like-all calls delegate to getEnvelope or postEnvelope instead, so those steps are not
 * written out in them. Each GET built directly here sends no-cache headers. The private
 * HttpRequestBuilder extensions at the end fill in the query parameters or bodies of the action
 * calls.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.FriendAddOilRequest
import com.dorbevan.tastytown.data.network.model.FriendAddOilResponse
import com.dorbevan.tastytown.data.network.model.FriendBlockRequest
import com.dorbevan.tastytown.data.network.model.FriendBlockResponse
import com.dorbevan.tastytown.data.network.model.FriendDeleteRequest
import com.dorbevan.tastytown.data.network.model.FriendDeleteResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailDriveRoachAwayRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailDriveRoachAwayResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailFloorsResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailOverviewResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailPlaceCockroachRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailPlaceCockroachResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealActionResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealDialogResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealRequest
import com.dorbevan.tastytown.data.network.model.FriendLikeRequest
import com.dorbevan.tastytown.data.network.model.FriendLikeResponse
import com.dorbevan.tastytown.data.network.model.FriendListPageResponse
import com.dorbevan.tastytown.data.network.model.FriendNeighborApplyResponse
import com.dorbevan.tastytown.data.network.model.FriendNeighborPageResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationAcceptAllRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationAcceptAllResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationHandleRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationHandleResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationPageResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationReturnLikeAllRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationReturnLikeAllResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Each method captures the email requirement context before its request starts. It passes that
 * captured value to dispatch, not a value read after the response.
 */
object FriendApi {

    /**
     * 好友列表分页请求：带禁用缓存的请求头，返回前先按 biz.code 分发。
     */
    suspend fun getFriends(
        page: Int,
        pageSize: Int,
        sort: String,
        keyword: String,
        onlyOpen: Boolean,
        onlyClosed: Boolean,
        onlyCanFlip: Boolean,
    ): Envelope<FriendListPageResponse> {
        val http = AppDI.http
        val path = "/api/v1/friend/friends"
        // The capture runs before the suspending get, so dispatch receives what capture returned
        // when the call began, not what it would return after the network wait.
        val emailSnap = EmailRequirementContext.capture()
        val resp = http.get(path) {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // page and pageSize are passed through unchecked, so zero or negative values reach the
            // server exactly as given.
            parameter("page", page)
            parameter("pageSize", pageSize)
            // A blank sort or keyword is left out of the query instead of being sent empty.
            sort.takeIf { it.isNotBlank() }?.let { parameter("sortMode", it) }
            // For example, sort "  " and keyword "noodle" add only keyword=noodle. Note that the
            // query name for sort is sortMode, not sort.
            keyword.takeIf { it.isNotBlank() }?.let { parameter("keyword", it) }
            // The three filter flags are sent on every request, false included, and nothing here
            // prevents onlyOpen and onlyClosed from both being true.
            parameter("onlyOpen", onlyOpen)
            parameter("onlyClosed", onlyClosed)
            parameter("onlyCanFlip", onlyCanFlip)
        }
        // Decoding comes before dispatch, so a body that fails to deserialize throws here and
        // dispatch never runs.
        val env = resp.body<Envelope<FriendListPageResponse>>()
        // Dispatch runs for every envelope that decodes, and this method then returns that same
        // envelope object to the caller.
        BizCodeDispatch.dispatch(env, emailSnap)
        return env
    }

    // Each call sends a no-cache GET, decodes the envelope and passes it, together with the
    // captured email requirement context, to the biz code dispatch before returning it.

    suspend fun getNeighbors(
        page: Int,
        pageSize: Int
    ): Envelope<FriendNeighborPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        // Only paging parameters are sent; unlike getFriends there are no sort, keyword or filter
        // options.
        val resp = http.get("/api/v1/friend/neighbors") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<FriendNeighborPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Decodes into the same page type as getNeighbors, although the request carries a single
     * townId instead of paging.
     */
    suspend fun searchNeighbor(
        townId: String
    ): Envelope<FriendNeighborPageResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/friend/neighbors/search") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // townId is sent as given, blank included; unlike keyword in getFriends, it is not
            // filtered out.
            parameter("townId", townId)
        }
        val env = resp.body<Envelope<FriendNeighborPageResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * The body is a plain map rather than a request model class, so for id 42 the serialized JSON
     * has the form {"targetRestId":42}.
     */
    suspend fun applyNeighborFriend(targetRestId: Long): Envelope<FriendNeighborApplyResponse> {
        val reqCtx: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/neighbors/apply") {
            // The content type is set explicitly, so the serializer installed on the client writes
            // the map as JSON.
            contentType(ContentType.Application.Json)
            setBody(mapOf("targetRestId" to targetRestId))
        }
        val env = resp.body<Envelope<FriendNeighborApplyResponse>>()
        BizCodeDispatch.dispatch(env, reqCtx)
        return env
    }

    suspend fun getFriendDetailOverview(targetRestId: Long): Envelope<FriendDetailOverviewResponse> {
        val reqCtx: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/friend/friends/detail/overview") {
            // Always fetch a fresh overview instead of a cached one
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            // The query name here is camelCase targetRestId, while the floors and drive-roach
            // calls use target_rest_id. Keep each spelling as it stands when editing, since the
            // calls differ.
            parameter("targetRestId", targetRestId)
        }
        val env = resp.body<Envelope<FriendDetailOverviewResponse>>()
        BizCodeDispatch.dispatch(env, reqCtx)
        return env
    }

    // Holds no state; every call goes through the shared AppDI.http client.
    // Floors and seats of a friend's restaurant.
    suspend fun getFriendDetailFloors(
        targetRestId: Long,
    ): Envelope<FriendDetailFloorsResponse> {
        // Capture, decode and dispatch are left to getEnvelope, and no no-cache headers are added
        // here, unlike the other GETs in this object.
        return AppDI.http.getEnvelope("/api/v1/friend/friends/detail/floors") {
            parameter("target_rest_id", targetRestId)
        }
    }

    // Drives the roach off one seat of a friend's restaurant.
    suspend fun driveFriendRoachAway(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int,
    ): Envelope<FriendDetailDriveRoachAwayResponse> = AppDI.http.postEnvelope(
        "/api/v1/friend/friends/detail/drive-roach-away",
    ) {
        // The target restaurant id goes in the query string and, with floor and seat numbers, in
        // the request body.
        parameter("target_rest_id", targetRestId)
        // For arguments (7, 2, 3) the request carries ?target_rest_id=7 and a body with
        // targetRestId 7, floorNo 2 and seatNo 3.
        configureDriveFriendRoachAway(targetRestId, floorNo, seatNo)
    }

    /** 在好友餐厅的餐位放小强。 */
    suspend fun placeFriendCockroach(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int,
    ): Envelope<FriendDetailPlaceCockroachResponse> {
        // 请求前先记录当前的邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        // The post and the decode are chained, so env is already the envelope. Unlike
        // driveFriendRoachAway, no id goes in the query here, only in the body.
        val env = AppDI.http.post("/api/v1/friend/friends/detail/place-cockroach") {
            configurePlaceFriendCockroach(targetRestId, floorNo, seatNo)
        }.body<Envelope<FriendDetailPlaceCockroachResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** 获取好友餐厅「吃白饭」弹窗数据。 */
    suspend fun getFriendWhiteMealDialog(targetRestId: Long): Envelope<FriendDetailWhiteMealDialogResponse> {
        // 请求前先记录当前的邮箱要求上下文，供业务码分发使用
        val emailContext = EmailRequirementContext.capture()
        // The helper adds the id as the targetRestId query parameter after the no-cache headers,
        // and this GET carries no body.
        val env = AppDI.http.get("/api/v1/friend/friends/detail/white-meal/dialog") {
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            configureGetFriendWhiteMealDialog(targetRestId)
        }.body<Envelope<FriendDetailWhiteMealDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // Each call posts to its endpoint and returns the decoded envelope.

    /**
     * 好友详情：吃白饭「开始」。
     *
     * 请求体为 [FriendDetailWhiteMealRequest]。
     */
    suspend fun startFriendWhiteMeal(targetRestId: Long): Envelope<FriendDetailWhiteMealActionResponse> {
        val client = AppDI.http
        // Captured before the request so the business-code dispatch can act on email requirements.
        val emailContext = EmailRequirementContext.capture()
        // Start and end build the same body and differ only in their path, so a body change in one
        // helper should be matched in the other.
        val response = client.post("/api/v1/friend/friends/detail/white-meal/start") {
            configureStartFriendWhiteMeal(targetRestId)
        }
        // The explicit type on env lets body() infer its generic argument without a type parameter
        // at the call.
        val env: Envelope<FriendDetailWhiteMealActionResponse> = response.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * 好友详情：吃白饭「结束」。共用同一个请求体。
     */
    suspend fun endFriendWhiteMeal(targetRestId: Long): Envelope<FriendDetailWhiteMealActionResponse> {
        val client = AppDI.http
        // Captured before the request so the business-code dispatch can act on email requirements.
        val emailContext = EmailRequirementContext.capture()
        // Only the path ending in /end separates this request from the start request.
        val response = client.post("/api/v1/friend/friends/detail/white-meal/end") {
            configureEndFriendWhiteMeal(targetRestId)
        }
        val env: Envelope<FriendDetailWhiteMealActionResponse> = response.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Likes a friend's restaurant; the envelope is passed to the biz-code dispatcher before it is returned. */
    suspend fun likeFriend(friendRestId: Long): Envelope<FriendLikeResponse> {
        val client: HttpClient = AppDI.http
        // The builder lambda is stored first and passed as post's second argument, which is
        // equivalent to a trailing lambda. It runs only when post builds the request.
        val block: HttpRequestBuilder.() -> Unit = { configureLikeFriend(friendRestId) }
        // Capture happens after the lambda is created but still before post sends anything, so the
        // order relative to the request matches the other methods.
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/friend/friends/like", block)
        val env = resp.body<Envelope<FriendLikeResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Adds oil to a friend's restaurant; the envelope is passed to the biz-code dispatcher before it is returned. */
    suspend fun addOilToFriend(friendRestId: Long): Envelope<FriendAddOilResponse> {
        val client: HttpClient = AppDI.http
        // The parameter is named friendRestId here, but the helper places it in the body as
        // targetRestId.
        val block: HttpRequestBuilder.() -> Unit = { configureAddOilToFriend(friendRestId) }
        val emailContext: EmailRequirementRequestContext? = EmailRequirementContext.capture()
        val resp = client.post("/api/v1/friend/friends/add-oil", block)
        val env = resp.body<Envelope<FriendAddOilResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Removes a friend. Maps to `POST /api/v1/friend/friends/delete`. */
    suspend fun deleteFriend(friendRestId: Long): Envelope<FriendDeleteResponse> {
        // Captured before the request and handed to the biz-code dispatcher with the envelope.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/friends/delete") {
            // The body holds only the target id, and the request is sent as soon as the call runs;
            // no confirmation step is done here.
            configureDeleteFriend(friendRestId)
        }
        val env = resp.body<Envelope<FriendDeleteResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** Blocks a friend. Maps to `POST /api/v1/friend/friends/block`. */
    suspend fun blockFriend(friendRestId: Long): Envelope<FriendBlockResponse> {
        // Captured before the request and handed to the biz-code dispatcher with the envelope.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/friend/friends/block") {
            // The body holds only the target id, the same shape the delete call uses.
            configureBlockFriend(friendRestId)
        }
        val env = resp.body<Envelope<FriendBlockResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getNotifications(
        page: Int,
        pageSize: Int
    ): Envelope<FriendNotificationPageResponse> {
        val client = AppDI.http
        // Captured before the request so the biz-code dispatch can react in the caller's context.
        val emailContext = EmailRequirementContext.capture()
        // The envelope is dispatched inside also, so the same object is returned after dispatch
        // finishes. If dispatch throws, nothing is returned.
        return client.get("/api/v1/friend/notifications") {
            // Notifications must always be fresh.
            header(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
            header(HttpHeaders.Pragma, "no-cache")
            parameter("page", page)
            parameter("pageSize", pageSize)
        }.body<Envelope<FriendNotificationPageResponse>>().also { BizCodeDispatch.dispatch(it, emailContext) }
    }

    /**
     * 处理好友申请 — 同意或拒绝。
     * [applyNo] 申请单号，[accept] true=同意 false=拒绝。
     */
    suspend fun handleFriendRequest(
        applyNo: Long, accept: Boolean
    ): Envelope<FriendNotificationHandleResponse> {
        val client = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        return client.post("/api/v1/friend/notifications/request/handle") {
            // This and applyNeighborFriend are the only calls in this object that set the JSON
            // content type explicitly.
            contentType(ContentType.Application.Json)
            // The caller's accept flag travels as the accepted field: true approves, false rejects.
            configureHandleFriendRequest(applyNo, accept)
        }.body<Envelope<FriendNotificationHandleResponse>>().also { BizCodeDispatch.dispatch(it, emailContext) }
    }

    /** POST /api/v1/friend/notifications/request/accept-all */
    suspend fun acceptAllFriendRequests(applyNos: List<Long>): Envelope<FriendNotificationAcceptAllResponse> =
        AppDI.http.postEnvelope("/api/v1/friend/notifications/request/accept-all") {
            // The whole list goes in one body, and an empty list is sent without any check here.
            configureAcceptAllFriendRequests(applyNos)
        }

    /** POST /api/v1/friend/notifications/return-like-all — 回赞全部 */
    suspend fun returnLikeAll(friendRestIds: List<Long>): Envelope<FriendNotificationReturnLikeAllResponse> =
        AppDI.http.postEnvelope("/api/v1/friend/notifications/return-like-all") {
            // The caller's friendRestIds become targetRestIdList in the body, and duplicates or an
            // empty list are sent as given.
            configureReturnLikeAll(friendRestIds)
        }

    // Request-builder helpers for friend actions: cockroach and white-meal actions,
    // likes, oil, block and delete, and the notification handling calls. Each helper
    // fills in the query parameters or the request body of an envelope request.

    private fun HttpRequestBuilder.configureDriveFriendRoachAway(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int
    ) {
        // Builds only the body; the target_rest_id query parameter is added by
        // driveFriendRoachAway before this call.
        setBody(
            FriendDetailDriveRoachAwayRequest(
                targetRestId = targetRestId,
                floorNo = floorNo,
                seatNo = seatNo
            )
        )
    }

    private fun HttpRequestBuilder.configurePlaceFriendCockroach(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int
    ) {
        // The fields match the drive-roach body, but a different request class is used for the
        // place-cockroach endpoint.
        setBody(
            FriendDetailPlaceCockroachRequest(
                targetRestId = targetRestId,
                floorNo = floorNo,
                seatNo = seatNo
            )
        )
    }

    private fun HttpRequestBuilder.configureGetFriendWhiteMealDialog(targetRestId: Long) {
        // Only a query parameter is set, since this helper serves a GET.
        parameter("targetRestId", targetRestId)
    }

    private fun HttpRequestBuilder.configureStartFriendWhiteMeal(targetRestId: Long) {
        // Builds the same body as configureEndFriendWhiteMeal.
        setBody(FriendDetailWhiteMealRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureEndFriendWhiteMeal(targetRestId: Long) {
        setBody(FriendDetailWhiteMealRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureLikeFriend(targetRestId: Long) {
        // The caller's friendRestId arrives here as targetRestId.
        setBody(FriendLikeRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureAddOilToFriend(targetRestId: Long) {
        // The second argument is a fixed literal, so every add-oil request sends the same value
        // there and the caller cannot choose it.
        setBody(FriendAddOilRequest(targetRestId, "min"))
    }

    private fun HttpRequestBuilder.configureDeleteFriend(targetRestId: Long) {
        setBody(FriendDeleteRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureBlockFriend(targetRestId: Long) {
        setBody(FriendBlockRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureHandleFriendRequest(applyNo: Long, accepted: Boolean) {
        // The arguments are positional, so the first constructor parameter gets applyNo and the
        // second gets accepted. For example, (1001, false) rejects application 1001.
        setBody(FriendNotificationHandleRequest(applyNo, accepted))
    }

    private fun HttpRequestBuilder.configureAcceptAllFriendRequests(applyNos: List<Long>) {
        // Passes the list unchanged into the request's applyNos field.
        setBody(FriendNotificationAcceptAllRequest(applyNos = applyNos))
    }

    private fun HttpRequestBuilder.configureReturnLikeAll(targetRestIdList: List<Long>) {
        // Passes the list unchanged, with no deduplication or size check.
        setBody(FriendNotificationReturnLikeAllRequest(targetRestIdList = targetRestIdList))
    }
}
