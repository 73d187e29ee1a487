package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import java.util.concurrent.CancellationException

object SpecialtyRepository {
    data class SeekDialogData(
        val dialog: SpecialtySeekMatchDialogUi,
    )

    suspend fun getSeekDialog(
        recipeId: String,
        page: Int,
        pageSize: Int,
    ): ApiResult<SeekDialogData> =
        safeApiResult {
            val response = SpecialtyApi.getSeekDialog(recipeId, page, pageSize)
            /**
             * Success needs all three: the success flag, code "0" and non-null data.
             */
            if (!response.success || response.code != "0" || response.data == null) {
                ApiResult.Err(
                    message = response.message ?: "获取求学弹窗失败",
                    debugMessage = response.toast,
                )
            } else {
                ApiResult.Ok(SeekDialogData(response.data.toUi()))
            }
        }

    suspend fun seekRequest(
        recipeId: String,
    ): ApiResult<SeekRequestData> =
        safeApiResult {
            // A non-numeric recipeId throws here and is turned into the generic error by the
            // Throwable branch.
            val request = SpecialtySeekRequest(recipeId.toLong())
            val response = SpecialtyApi.seekRequest(request)
            if (!response.success || response.code != "0" || response.data == null) {
                ApiResult.Err(
                    message = response.message ?: "求学请求发布失败",
                    debugMessage = response.toast,
                )
            } else {
                ApiResult.Ok(
                    SeekRequestData(
                        response.data.message,
                        response.data.dialog.toUi(),
                    ),
                )
            }
        }

}

/**
 * Inline, so the block may call suspend functions from the calling suspend function.
 */
private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
    ClientVersionRuntime.requestStarted()
    return try {
        block()
    } catch (e: FlowInterceptException) {
        // Rethrown before the catch-all Throwable branch so an interception reaches the caller
        // instead of becoming an Err.
        throw e
    } catch (e: CancellationException) {
        // Cancellation must propagate so the coroutine stops; turning it into an Err would hide
        // it.
        throw e
    } catch (e: ApiException) {
        ClientDiagnostics.report("safeApiResult", e)
        if (
            e is ApiException.UnauthorizedInvalidToken ||
            (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            // An invalid token, or a plain Unauthorized after the invalid session was already
            // reported, is escalated out of the call instead of returned as an Err.
            throw FlowInterceptException("invalid_token")
        }
        ApiResult.Err(
            message = e.toUiMessage(),
            bizCode =
                when (e) {
                    is ApiException.UnauthorizedTokenExpired -> "200007"
                    is ApiException.UnauthorizedInvalidToken -> "200005"
                    is ApiException.UnauthorizedAccountBanned -> "200006"
                    is ApiException.UnauthorizedDeviceLimit -> "200004"
                    else -> null
                },
            httpStatus =
                when (e) {
                    is ApiException.UnauthorizedTokenExpired,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.UnauthorizedAccountBanned,
                    is ApiException.Unauthorized,
                    -> 401

                    is ApiException.Forbidden,
                    is ApiException.ForbiddenDeviceBlocked,
                    -> 403

                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
        )
    } catch (t: Throwable) {
        ClientDiagnostics.report("safeApiResult", t)
        ApiResult.Err(message = "服务器开小差了，请稍后再试")
    } finally {
        // Runs on every exit, including the rethrows above, so each requestStarted is matched by
        // exactly one requestFinished.
        ClientVersionRuntime.requestFinished()
    }
}
