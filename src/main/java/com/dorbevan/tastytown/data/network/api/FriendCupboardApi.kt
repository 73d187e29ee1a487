/*
 * Wraps the friend-cupboard endpoints as suspend calls on the shared client AppDI.http, and each
 * call returns the server reply wrapped in an Envelope. Reads use getEnvelope and pass
 * targetRestId, plus category for the swap list, as query parameters. Actions use postEnvelope and
 * send a request object as the body. The object holds no state of its own, so the calls can be
 * made in any order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.CupboardListResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardFlipRequest
import com.dorbevan.tastytown.data.network.model.FriendCupboardFlipResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardPageResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardSwapRequest
import com.dorbevan.tastytown.data.network.model.FriendCupboardSwapResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardVipFlipAllRequest
import com.dorbevan.tastytown.data.network.model.FriendCupboardVipFlipAllResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object FriendCupboardApi {

    /**
     * Like getNextPage, this sends only targetRestId, so which page comes back depends on the
     * endpoint path alone and not on a page number from the client.
     */
    suspend fun getPage(targetRestId: Long): Envelope<FriendCupboardPageResponse> =
        AppDI.http.getEnvelope("/api/v1/friend/cupboard/page") {
            parameter("targetRestId", targetRestId)
        }

    suspend fun getNextPage(targetRestId: Long): Envelope<FriendCupboardPageResponse> =
        AppDI.http.getEnvelope("/api/v1/friend/cupboard/next-page") {
            parameter("targetRestId", targetRestId)
        }

    suspend fun getSwapList(
        targetRestId: Long,
        category: Int
    ): Envelope<CupboardListResponse> =
        AppDI.http.getEnvelope("/api/v1/friend/cupboard/swap-list") {
            parameter("targetRestId", targetRestId)
            // category is passed through as a raw Int with no range check here.
            parameter("category", category)
        }

    suspend fun flip(targetRestId: Long, slotNo: Int): Envelope<FriendCupboardFlipResponse> =
        AppDI.http.postEnvelope("/api/v1/friend/cupboard/flip") {
            // slotNo is sent unchecked, so an out-of-range slot is left for the server to reject.
            setBody(FriendCupboardFlipRequest(targetRestId = targetRestId, slotNo = slotNo))
        }

    suspend fun swap(
        targetRestId: Long,
        ownFoodCode: String,
        targetFoodCode: String
    ): Envelope<FriendCupboardSwapResponse> =
        AppDI.http.postEnvelope("/api/v1/friend/cupboard/swap") {
            // Both food codes are forwarded as given, including empty strings.
            setBody(
                FriendCupboardSwapRequest(
                    targetRestId = targetRestId,
                    ownFoodCode = ownFoodCode,
                    targetFoodCode = targetFoodCode,
                )
            )
        }

    suspend fun vipFlipAll(targetRestId: Long): Envelope<FriendCupboardVipFlipAllResponse> =
        AppDI.http.postEnvelope("/api/v1/friend/cupboard/vip/flip-all") {
            // Only targetRestId is sent, with no slot number.
            setBody(FriendCupboardVipFlipAllRequest(targetRestId = targetRestId))
        }
}
