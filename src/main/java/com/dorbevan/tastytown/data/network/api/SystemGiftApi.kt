package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.SystemGiftClaimAllRequest
import com.dorbevan.tastytown.data.network.model.SystemGiftClaimAllResponse
import com.dorbevan.tastytown.data.network.model.SystemGiftClaimRequest
import com.dorbevan.tastytown.data.network.model.SystemGiftClaimResponse
import com.dorbevan.tastytown.data.network.model.SystemGiftListResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

/**
 * 系统赠礼接口（`/api/v1/rest/system-gifts*`）。
 */
object SystemGiftApi {

    /** GET `/api/v1/rest/system-gifts` */
    suspend fun list(): Envelope<SystemGiftListResponse> =
        AppDI.http.getEnvelope<SystemGiftListResponse>("/api/v1/rest/system-gifts")

    /** POST `/api/v1/rest/system-gifts/claim` */
    suspend fun claim(configId: Long): Envelope<SystemGiftClaimResponse> =
        AppDI.http.postEnvelope<SystemGiftClaimResponse>(
            "/api/v1/rest/system-gifts/claim",
        ) { setBody(SystemGiftClaimRequest(configId)) }

    /** POST `/api/v1/rest/system-gifts/claim-all` */
    suspend fun claimAll(configIds: List<Long>): Envelope<SystemGiftClaimAllResponse> =
        AppDI.http.postEnvelope<SystemGiftClaimAllResponse>(
            "/api/v1/rest/system-gifts/claim-all",
        ) { setBody(SystemGiftClaimAllRequest(configIds)) }
}
