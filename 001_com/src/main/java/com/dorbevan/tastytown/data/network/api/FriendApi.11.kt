package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.data.network.model.FriendAddOilRequest
import com.dorbevan.tastytown.data.network.model.FriendBlockRequest
import com.dorbevan.tastytown.data.network.model.FriendDeleteRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailDriveRoachAwayRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailPlaceCockroachRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailWhiteMealRequest
import com.dorbevan.tastytown.data.network.model.FriendLikeRequest
import com.dorbevan.tastytown.data.network.model.FriendNeighborApplyRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationAcceptAllRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationHandleRequest
import com.dorbevan.tastytown.data.network.model.FriendNotificationReturnLikeAllRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

class FriendApi {

    // Request-builder helpers for friend actions: neighbor lookup, detail floors,
    // cockroach and white-meal actions, likes, oil, block and delete, and the
    // notification handling calls. Each helper fills in the query parameters or
    // the request body of an envelope request.
    private fun HttpRequestBuilder.configureGetNeighbors(page: Int, pageSize: Int) {
        // Both values are non-null Ints, so Ktor always appends them to the query as their decimal
        // text.
        parameter("page", page)
        parameter("pageSize", pageSize)
    }

    private fun HttpRequestBuilder.configureSearchNeighbor(townId: String) {
        parameter("townId", townId)
    }

    private fun HttpRequestBuilder.configureApplyNeighborFriend(targetRestId: Long) {
        setBody(FriendNeighborApplyRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureGetFriendDetailOverview(targetRestId: Long) {
        parameter("targetRestId", targetRestId)
    }

    private fun HttpRequestBuilder.configureGetFriendDetailFloors(targetRestId: Long) {
        parameter("targetRestId", targetRestId)
    }

    private fun HttpRequestBuilder.configureDriveFriendRoachAway(
        targetRestId: Long,
        floorNo: Int,
        seatNo: Int
    ) {
        // The drive-away and place-cockroach bodies carry the same three fields, so a seat is
        // named by its floor number and seat number together.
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
        setBody(
            FriendDetailPlaceCockroachRequest(
                targetRestId = targetRestId,
                floorNo = floorNo,
                seatNo = seatNo
            )
        )
    }

    private fun HttpRequestBuilder.configureGetFriendWhiteMealDialog(targetRestId: Long) {
        parameter("targetRestId", targetRestId)
    }

    private fun HttpRequestBuilder.configureStartFriendWhiteMeal(targetRestId: Long) {
        setBody(FriendDetailWhiteMealRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureEndFriendWhiteMeal(targetRestId: Long) {
        // This body is identical to the one the start helper builds, so nothing in the body itself
        // tells a start request from an end request.
        setBody(FriendDetailWhiteMealRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureLikeFriend(targetRestId: Long) {
        setBody(FriendLikeRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureAddOilToFriend(targetRestId: Long) {
        // The second argument is always the fixed string "min", so callers can pass only the
        // target id and never choose that value.
        setBody(FriendAddOilRequest(targetRestId, "min"))
    }

    private fun HttpRequestBuilder.configureDeleteFriend(targetRestId: Long) {
        setBody(FriendDeleteRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureBlockFriend(targetRestId: Long) {
        setBody(FriendBlockRequest(targetRestId = targetRestId))
    }

    private fun HttpRequestBuilder.configureGetNotifications(
        requestPage: Int,
        requestPageSize: Int
    ) {
        // These query keys are "requestPage" and "requestPageSize", not the "page" and "pageSize"
        // used for neighbors, so keep each name as it stands.
        parameter("requestPage", requestPage)
        parameter("requestPageSize", requestPageSize)
    }

    /**
     * Arguments are positional: the apply number comes first and the accept flag second.
     */
    private fun HttpRequestBuilder.configureHandleFriendRequest(applyNo: Long, accepted: Boolean) {
        setBody(FriendNotificationHandleRequest(applyNo, accepted))
    }

    private fun HttpRequestBuilder.configureAcceptAllFriendRequests(applyNos: List<Long>) {
        // The list goes into the body as given, so an empty list still sends a request with no
        // numbers in it.
        setBody(FriendNotificationAcceptAllRequest(applyNos = applyNos))
    }

    private fun HttpRequestBuilder.configureReturnLikeAll(targetRestIdList: List<Long>) {
        setBody(FriendNotificationReturnLikeAllRequest(targetRestIdList = targetRestIdList))
    }
}
