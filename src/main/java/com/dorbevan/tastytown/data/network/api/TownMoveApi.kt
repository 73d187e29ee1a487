/*
 * Wraps two town-move endpoints on the shared AppDI.http client, each suspending and returning an
 * enveloped page response.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.TownMoveExecuteRequest
import com.dorbevan.tastytown.data.network.model.TownMovePageResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

object TownMoveApi {

    suspend fun getPage(): Envelope<TownMovePageResponse> =
        AppDI.http.getEnvelope("/api/v1/town-move/page")

    /**
     * Returns the same page type as getPage, so callers get page data back after executing.
     */
    suspend fun execute(request: TownMoveExecuteRequest): Envelope<TownMovePageResponse> =
        AppDI.http.postEnvelope("/api/v1/town-move/execute") {
            // Attaches the request object as the POST body inside postEnvelope's builder lambda.
            setBody(request)
        }
}
