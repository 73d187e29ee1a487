/*
 * Wraps the staff endpoints as suspend calls on the shared AppDI.http client, each returning an
 * Envelope around a typed response. Three GET calls read bonus rules, revenue impact and the staff
 * page; three POST calls change staffing and return the same StaffPageResponse type as getPage.
 * The object holds no state of its own, so the calls need no fixed order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.StaffBonusRulesResponse
import com.dorbevan.tastytown.data.network.model.StaffMutationRequest
import com.dorbevan.tastytown.data.network.model.StaffPageResponse
import com.dorbevan.tastytown.data.network.model.StaffRevenueImpactResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

object StaffApi {
    suspend fun getBonusRules(): Envelope<StaffBonusRulesResponse> =
        AppDI.http.getEnvelope<StaffBonusRulesResponse>("/api/v1/staff/bonus/rules")

    suspend fun getRevenueImpact(): Envelope<StaffRevenueImpactResponse> =
        AppDI.http.getEnvelope<StaffRevenueImpactResponse>("/api/v1/staff/revenue-impact")

    suspend fun getPage(): Envelope<StaffPageResponse> =
        AppDI.http.getEnvelope<StaffPageResponse>("/api/v1/staff/page")

    /**
     * The request body carries only targetRestId, wrapped in StaffMutationRequest, the same shape
     * hireFriend sends.
     */
    suspend fun fire(targetRestId: Long): Envelope<StaffPageResponse> =
        AppDI.http.postEnvelope<StaffPageResponse>("/api/v1/staff/fire") {
            setBody(StaffMutationRequest(targetRestId))
        }

    suspend fun hireFriend(targetRestId: Long): Envelope<StaffPageResponse> =
        AppDI.http.postEnvelope<StaffPageResponse>("/api/v1/staff/hire/friend") {
            setBody(StaffMutationRequest(targetRestId))
        }

    /**
     * Unlike the other two POST calls, this one passes no setBody block, so it sets no request
     * body here.
     */
    suspend fun hireSelf(): Envelope<StaffPageResponse> =
        AppDI.http.postEnvelope<StaffPageResponse>("/api/v1/staff/hire/self")
}
