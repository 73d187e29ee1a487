package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.FriendDetailDriveRoachAwayRequest
import com.dorbevan.tastytown.data.network.model.FriendDetailDriveRoachAwayResponse
import com.dorbevan.tastytown.data.network.model.FriendDetailFloorsResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * Holds no state; every call goes through the shared AppDI.http client.
 */
object FriendApi {
    // Floors and seats of a friend's restaurant.
    suspend fun getFriendDetailFloors(
        targetRestId: Long,
    ): Envelope<FriendDetailFloorsResponse> {
        return AppDI.http.getEnvelope("/api/v1/friend/friends/detail/floors") {
            // Sent as a query parameter, the same way the drive-roach-away call names its target
            // restaurant.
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
        // The target restaurant id goes in the query string, not the body; only floor and seat
        // numbers are serialized into the request body.
        parameter("target_rest_id", targetRestId)
        setBody(
            FriendDetailDriveRoachAwayRequest(
                floorNo = floorNo,
                seatNo = seatNo,
            ),
        )
    }
}
