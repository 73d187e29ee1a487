/*
 * Fetches the chef card profile for targetRestId through the shared HTTP client and decodes the
 * enveloped reply. It then passes that envelope to business-code dispatch, together with the email
 * context captured before the request, and returns it.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.BattleChefCardProfileResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

object BattleChefCardApi {

    suspend fun getBattleChefCard(targetRestId: Long): Envelope<BattleChefCardProfileResponse> {
        // Captured before the request so business codes in the reply are dispatched against it.
        val emailContext = EmailRequirementContext.capture()
        val response = AppDI.http.get("/api/v1/battle/chef-card") {
            // Both headers ask caches not to serve a stored reply, so each call fetches a fresh
            // profile.
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("targetRestId", targetRestId)
        }
        // The declared type tells body() what to deserialize into.
        val env: Envelope<BattleChefCardProfileResponse> = response.body()
        // Dispatch runs before the return, so a caller gets the envelope only after its business
        // code is handled.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
