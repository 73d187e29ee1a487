/*
 * Wraps three friend chef-battle endpoints on the shared AppDI.http client. Each call captures
 * EmailRequirementContext before sending, decodes the body as an Envelope, then hands that
 * envelope and the captured context to BizCodeDispatch.dispatch before returning it. The start
 * call posts a request body; the two reads are uncached GETs keyed by a query parameter.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.ChefBattleChallengePostResponse
import com.dorbevan.tastytown.data.network.model.FriendChefBattleDetailResponse
import com.dorbevan.tastytown.data.network.model.FriendChefBattleStartRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/** 好友厨神赛；Envelope 与 [BizCodeDispatch] */
object FriendChefBattleApi {

    /**
     * Starts a battle against targetRestId and returns the same detail shape that getDetail reads.
     */
    suspend fun start(
        targetRestId: Long,
        useChallengePost: Boolean,
    ): Envelope<FriendChefBattleDetailResponse> {
        val url = "/api/v1/chef-battle/friend/start"
        // Captured before the request suspends, so dispatch sees the context from when the call
        // began.
        val emailCtx = EmailRequirementContext.capture()
        return AppDI.http.post(url) {
            setBody(
                FriendChefBattleStartRequest(
                    targetRestId = targetRestId,
                    useChallengePost = useChallengePost.takeIf { it },
                ),
            )
        }.body<Envelope<FriendChefBattleDetailResponse>>().also { BizCodeDispatch.dispatch(it, emailCtx) }
    }

    suspend fun getDetail(recordId: Long): Envelope<FriendChefBattleDetailResponse> {
        val url = "/api/v1/chef-battle/friend/detail"
        val emailCtx = EmailRequirementContext.capture()
        return AppDI.http.get(url) {
            // GET results must not be served from a cache
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recordId", recordId)
        }.body<Envelope<FriendChefBattleDetailResponse>>().also { BizCodeDispatch.dispatch(it, emailCtx) }
    }

    /**
     * Keyed by targetRestId, like start, rather than by a battle record id.
     */
    suspend fun getChallengePost(targetRestId: Long): Envelope<ChefBattleChallengePostResponse> {
        val url = "/api/v1/chef-battle/friend/challenge-post"
        val emailCtx = EmailRequirementContext.capture()
        return AppDI.http.get(url) {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("targetRestId", targetRestId)
        }.body<Envelope<ChefBattleChallengePostResponse>>().also { BizCodeDispatch.dispatch(it, emailCtx) }
    }
}
