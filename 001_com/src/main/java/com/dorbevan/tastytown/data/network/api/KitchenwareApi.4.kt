package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

object KitchenwareApi {

    // Posts to the endpoint, decodes the envelope and hands it to the biz-code dispatcher
    // together with the email requirement context captured before the request.
    suspend fun equip(id: Long): Envelope<KitchenwareDetailResponse> {
        // Captured before the suspending post, so any change to that state while the request is in
        // flight does not alter the context passed to dispatch.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/equip") {
            contentType(ContentType.Application.Json)
            // The body is built by hand with one numeric field, so an id of 42 is sent as
            // {"kitchenwareId":42}.
            setBody(kotlinx.serialization.json.JsonObject(
                mapOf("kitchenwareId" to kotlinx.serialization.json.JsonPrimitive(id))
            ))
        }
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /**
     * Same capture, post, decode and dispatch order as equip, with the same body shape, sent to
     * the unequip path.
     */
    suspend fun unequip(id: Long): Envelope<KitchenwareDetailResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/kitchenware/unequip") {
            contentType(ContentType.Application.Json)
            setBody(
                kotlinx.serialization.json.JsonObject(
                    mapOf("kitchenwareId" to kotlinx.serialization.json.JsonPrimitive(id))
                )
            )
        }
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
