/*
 * Calls two NPC attack endpoints, a GET that loads the page and a POST that sends an action, and
 * both return the decoded envelope of page data. Each call follows the same order: capture the
 * email requirement context, send the request through the shared client, decode the body, and hand
 * the envelope and context to BizCodeDispatch before returning it unchanged.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.NpcAttackActionRequest
import com.dorbevan.tastytown.data.network.model.NpcAttackPageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders

object NpcAttackApi {

    suspend fun getPage(sceneCode: String?): Envelope<NpcAttackPageResponse> {
        // The email requirement context is captured before the request is sent.
        val emailContext = EmailRequirementContext.capture()
        val response = AppDI.http.get("/api/v1/npc-attack/page") {
            headers {
                // Both cache headers ask every cache along the way to skip stored copies, so each
                // call gets current page state.
                append(HttpHeaders.CacheControl, "no-cache, no-store, max-age=0")
                append(HttpHeaders.Pragma, "no-cache")
            }
            // Ktor leaves out a parameter whose value is null, so a null sceneCode sends no
            // sceneCode at all.
            parameter("sceneCode", sceneCode)
        }
        val env: Envelope<NpcAttackPageResponse> = response.body()
        // Dispatch runs before the return, so its handling of the business code is done before the
        // caller reads the envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun action(request: NpcAttackActionRequest?): Envelope<NpcAttackPageResponse> {
        val emailContext = EmailRequirementContext.capture()
        val response = AppDI.http.post("/api/v1/npc-attack/action") {
            setBody(request)
        }
        val env: Envelope<NpcAttackPageResponse> = response.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
