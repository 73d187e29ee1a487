/*
 * Wraps the account-cancellation HTTP endpoints as suspend calls, each returning the server
 * response inside an Envelope. Calls under the user settings path go through AppDI.http. The three
 * auth cancellation calls use AppDI.loginHttp and identify the session only through the
 * X-Cancellation-Token header. The object keeps no state, so callers pass the code or token on
 * every call.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.AccountCancellationPreviewDto
import com.dorbevan.tastytown.data.network.model.CancellationApplyRequest
import com.dorbevan.tastytown.data.network.model.CancellationGuestRequest
import com.dorbevan.tastytown.data.network.model.CancellationPrepareDto
import com.dorbevan.tastytown.data.network.model.CancellationResultDto
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.header
import io.ktor.client.request.setBody

object AccountCancellationApi {

    suspend fun preview(): Envelope<AccountCancellationPreviewDto> =
        AppDI.http.getEnvelope("/api/v1/user/settings/account-cancellation")

    /**
     * Posts with no body, and the Envelope carries Unit instead of a payload.
     */
    suspend fun sendCode(): Envelope<Unit> =
        AppDI.http.postEnvelope("/api/v1/user/settings/account-cancellation/email-code")

    /**
     * The code goes into a CancellationApplyRequest body, and the reply is a
     * CancellationSessionDto, the same type that status returns.
     */
    suspend fun apply(code: String): Envelope<CancellationSessionDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/account-cancellation/apply") {
            setBody(CancellationApplyRequest(code))
        }

    suspend fun prepareGuest(): Envelope<CancellationPrepareDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/account-cancellation/guest-prepare")

    /**
     * Both strings go into one CancellationGuestRequest body, passed in token-then-confirmation
     * order.
     */
    suspend fun confirmGuest(
        token: String,
        confirmation: String,
    ): Envelope<CancellationResultDto> =
        AppDI.http.postEnvelope("/api/v1/user/settings/account-cancellation/guest-confirm") {
            setBody(CancellationGuestRequest(token, confirmation))
        }

    /**
     * Switches to loginHttp, and the token travels only as a header, the same way as for cancel
     * and logout.
     */
    suspend fun status(token: String): Envelope<CancellationSessionDto> =
        AppDI.loginHttp.getEnvelope("/api/v1/auth/cancellation/status") {
            header("X-Cancellation-Token", token)
        }

    suspend fun cancel(token: String): Envelope<CancellationResultDto> =
        AppDI.loginHttp.postEnvelope("/api/v1/auth/cancellation/cancel") {
            header("X-Cancellation-Token", token)
        }

    suspend fun logout(token: String): Envelope<Unit> =
        AppDI.loginHttp.postEnvelope("/api/v1/auth/cancellation/logout") {
            header("X-Cancellation-Token", token)
        }
}
