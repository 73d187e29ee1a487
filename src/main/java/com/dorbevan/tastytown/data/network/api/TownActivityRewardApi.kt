/*
 * Wraps three activity-reward endpoints: listing rewards, claiming one reward, and claiming
 * several at once. Each call takes the shared client from AppDI, captures the email requirement
 * context, sends the request, and decodes the response into an Envelope. It then hands that
 * envelope and the captured context to BizCodeDispatch before returning the same envelope to the
 * caller.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.TownActivityRewardClaimAllRequest
import com.dorbevan.tastytown.data.network.model.TownActivityRewardClaimAllResponse
import com.dorbevan.tastytown.data.network.model.TownActivityRewardClaimRequest
import com.dorbevan.tastytown.data.network.model.TownActivityRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.TownActivityRewardListResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object TownActivityRewardApi {
    suspend fun list(activityCodes: List<String>?): Envelope<TownActivityRewardListResponse> {
        val client = AppDI.http
        // Capture the email requirement context before the request so business codes can be dispatched against it.
        val emailContext = EmailRequirementContext.capture()
        val response = client.get("/api/v1/rest/activity-rewards") {
            // These headers ask the server and any caches in between not to return a stored copy
            // of the reward list.
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // Each code becomes its own repeated query parameter, so ["a", "b"] sends
            // activityCodes=a&activityCodes=b, and a null or empty list sends none.
            activityCodes.orEmpty().forEach { code ->
                parameter("activityCodes", code)
            }
        }
        val envelope = response.body<Envelope<TownActivityRewardListResponse>>()
        // Business-code dispatch happens before the envelope reaches the caller.
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    suspend fun claim(activityCode: String?): Envelope<TownActivityRewardClaimResponse> {
        val client = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val response = client.post("/api/v1/rest/activity-rewards/claim") {
            // A null activityCode is passed into the request body as is.
            setBody(TownActivityRewardClaimRequest(activityCode))
        }
        val envelope = response.body<Envelope<TownActivityRewardClaimResponse>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }

    suspend fun claimAll(activityCodes: List<String>?): Envelope<TownActivityRewardClaimAllResponse> {
        val client = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val response = client.post("/api/v1/rest/activity-rewards/claim-all") {
            // Unlike list(), a null list is not turned into an empty one here.
            setBody(TownActivityRewardClaimAllRequest(activityCodes))
        }
        val envelope = response.body<Envelope<TownActivityRewardClaimAllResponse>>()
        BizCodeDispatch.dispatch(envelope, emailContext)
        return envelope
    }
}
