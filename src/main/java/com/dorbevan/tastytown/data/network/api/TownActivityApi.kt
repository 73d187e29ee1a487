/*
 * Wraps the town-activity GET endpoints. Each public function only sets query parameters and hands
 * the path to getEnvelope, which sends the request through the shared AppDI.http client with
 * no-cache headers. It then decodes the response into an Envelope of the requested type and passes
 * it to BizCodeDispatch before returning it. The email context is taken before the request, so it
 * comes first in the call order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.TownActivityBattleRecordResponse
import com.dorbevan.tastytown.data.network.model.TownActivityDropRecordResponse
import com.dorbevan.tastytown.data.network.model.TownActivityExplanationResponse
import com.dorbevan.tastytown.data.network.model.TownActivityPageResponse
import com.dorbevan.tastytown.data.network.model.TownActivityRankingResponse
import com.dorbevan.tastytown.data.network.model.TownActivityVenueResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object TownActivityApi {
    suspend fun ranking(activityCode: String, pageIndex: Int?): Envelope<TownActivityRankingResponse> =
        AppDI.http.getEnvelope("/api/v1/town-activity/ranking") {
            parameter("activityCode", activityCode)
            // A null pageIndex leaves the parameter out of the query entirely rather than sending
            // an empty value.
            pageIndex?.let { parameter("pageIndex", it) }
        }

    suspend fun explanation(activityCode: String): Envelope<TownActivityExplanationResponse> =
        AppDI.http.getEnvelope("/api/v1/town-activity/explanation") {
            parameter("activityCode", activityCode)
        }

    suspend fun page(activityCode: String): Envelope<TownActivityPageResponse> =
        AppDI.http.getEnvelope("/api/v1/town-activity/page") {
            parameter("activityCode", activityCode)
        }

    suspend fun venue(pageCode: String): Envelope<TownActivityVenueResponse> =
        AppDI.http.getEnvelope("/api/v1/town-activity/venue") {
            parameter("pageCode", pageCode)
        }

    suspend fun battleRecords(activityCode: String): Envelope<List<TownActivityBattleRecordResponse>> =
        AppDI.http.getEnvelope("/api/v1/town-activity/battle-records") {
            parameter("activityCode", activityCode)
        }

    suspend fun dropRecords(activityCode: String): Envelope<List<TownActivityDropRecordResponse>> =
        AppDI.http.getEnvelope("/api/v1/town-activity/drop-records") {
            parameter("activityCode", activityCode)
            // The limit is fixed at 20 here, so callers cannot ask for more or fewer drop records.
            parameter("limit", 20)
        }

    // Uncached GET; the envelope goes through BizCodeDispatch with the email context captured before the request.
    private suspend inline fun <reified T> HttpClient.getEnvelope(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit,
    ): Envelope<T> {
        // Captured ahead of the suspending get, so dispatch receives the state from when the call
        // began rather than after the network wait.
        val emailContext = EmailRequirementContext.capture()
        val resp = get(urlString) {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The caller's block runs after the cache headers, and Ktor's header appends, so a
            // same-named header from the block is added alongside them rather than replacing them.
            block()
        }
        // Decoding uses the reified T; if the body does not match, this throws and dispatch is
        // skipped.
        val env: Envelope<T> = resp.body()
        BizCodeDispatch.dispatch(env, emailContext)
        // The caller receives the same envelope only after dispatch has handled its business code.
        return env
    }
}
