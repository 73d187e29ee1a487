package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.TutorialProgressResponse
import com.dorbevan.tastytown.data.network.model.TutorialTakeOverRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

/**
 * Tutorial progress HTTP facade for the `/api/v1/tutorials/restaurant-opening` endpoints.
 *
 * Every method goes through the shared `core.network.http` envelope helpers, so the
 * bizCode dispatch is applied uniformly to each response.
 */
internal object TutorialApi {

    /**
     * `GET /api/v1/tutorials/restaurant-opening`.
     *
     * Returns the tutorial-progress snapshot. The no-cache headers are added by
     * [getEnvelope] itself.
     */
    suspend fun getProgress(): Envelope<TutorialProgressResponse> {
        // AppDI.http is read on every call rather than stored in this object, so each request uses
        // whatever client AppDI holds at that moment.
        val http = AppDI.http
        return http.getEnvelope<TutorialProgressResponse>("/api/v1/tutorials/restaurant-opening")
    }

    /**
     * `POST /api/v1/tutorials/restaurant-opening/take-over`.
     *
     * Sends the caller's current [userName] in the request body.
     */
    suspend fun takeOver(userName: String): Envelope<TutorialProgressResponse> {
        val http = AppDI.http
        return http.postEnvelope<TutorialProgressResponse>("/api/v1/tutorials/restaurant-opening/take-over") {
            // The name travels in the body, not the path, so it never appears in the URL.
            setBody(TutorialTakeOverRequest(userName))
        }
    }

    /**
     * `POST /api/v1/tutorials/restaurant-opening/reconcile`.
     */
    suspend fun reconcile(): Envelope<TutorialProgressResponse> {
        val http = AppDI.http
        // No body is set; unlike takeOver, reconcile sends no caller data.
        return http.postEnvelope<TutorialProgressResponse>("/api/v1/tutorials/restaurant-opening/reconcile")
    }
}
