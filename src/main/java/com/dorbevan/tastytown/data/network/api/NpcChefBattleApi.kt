/*
 * Calls the server's NPC chef battle endpoints: a GET loads the battle page for a scene and
 * target, and two POSTs start or continue a battle with an action request. Each method captures
 * the email requirement context, decodes the reply into an envelope holding a page response, hands
 * it to the shared business-code dispatcher, then returns it.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.NpcChefBattleActionRequest
import com.dorbevan.tastytown.data.network.model.NpcChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object NpcChefBattleApi {
    suspend fun getPage(sceneCode: String?, targetCode: String?): Envelope<NpcChefBattlePageResponse> {
        // Captured before the request suspends, so the dispatcher gets the context as it stood
        // when the call began.
        val emailContext = EmailRequirementContext.capture()
        val env: Envelope<NpcChefBattlePageResponse> = AppDI.http.get("/api/v1/npc-chef-battle/page") {
            // Always fetch a fresh page, never a cached one
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // Ktor skips a parameter whose value is null, so either code may be missing from the
            // query.
            parameter("sceneCode", sceneCode)
            parameter("targetCode", targetCode)
        }.body()
        // Let the shared handler react to business codes in the envelope
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun start(request: NpcChefBattleActionRequest?): Envelope<NpcChefBattlePageResponse> {
        val emailContext = EmailRequirementContext.capture()
        val env: Envelope<NpcChefBattlePageResponse> = AppDI.http.post("/api/v1/npc-chef-battle/start") {
            setBody(request)
        }.body()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same flow as start, aimed at the continue endpoint instead.
     */
    suspend fun continueBattle(request: NpcChefBattleActionRequest?): Envelope<NpcChefBattlePageResponse> {
        val emailContext = EmailRequirementContext.capture()
        val env: Envelope<NpcChefBattlePageResponse> = AppDI.http.post("/api/v1/npc-chef-battle/continue") {
            setBody(request)
        }.body()
        BizCodeDispatch.dispatch(env, emailContext)
        // The caller gets the same envelope the dispatcher saw.
        return env
    }
}
