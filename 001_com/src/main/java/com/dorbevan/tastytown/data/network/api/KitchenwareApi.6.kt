package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareGemSelectListResponse
import com.dorbevan.tastytown.data.network.model.KitchenwarePunchInfoResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object KitchenwareApi {

    suspend fun getPunchInfo(id: Long): Envelope<KitchenwarePunchInfoResponse> {
        val http = AppDI.http
        // Captured before the suspending request, so the dispatcher gets the context as it stood
        // when the call was made, not after it resumes.
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        // Uncached GET; the enveloped result is handed to the biz-code dispatcher before it is returned.
        val response = http.get("/api/v1/kitchenware/punch-info") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("id", id)
        }
        val env = response.body<Envelope<KitchenwarePunchInfoResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same flow as getPunchInfo: uncached GET, then the enveloped result goes to the dispatcher
     * before it is returned.
     */
    suspend fun getGemSelectList(id: Long): Envelope<KitchenwareGemSelectListResponse> {
        val http = AppDI.http
        val emailContext: EmailRequirementRequestContext = EmailRequirementContext.capture()
        val response = http.get("/api/v1/kitchenware/gem-select-list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("id", id)
        }
        val env = response.body<Envelope<KitchenwareGemSelectListResponse>>()
        // The envelope is returned whatever its biz code; dispatch does not replace it.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
