package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toDailyGiftDialogState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import java.util.concurrent.CancellationException

// Suspend calls that fetch the association daily gift and claim it,
// mapping their envelopes and errors to results.
class RestaurantRepository {

    suspend fun getAssociationDailyGift(): ApiResult<AssociationDailyGiftData> {
        // Paired with requestFinished in the finally block, so every exit path ends the request,
        // including rethrows.
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.getDailyGift()
            // Ok needs all three: success flag, code "0" and non-null data. Anything else becomes
            // Err carrying the server's toast.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    AssociationDailyGiftData(
                        entryTitle = env.data.entryTitle,
                        badge = env.data.badge,
                        currentVipLevel = env.data.currentVipLevel,
                        dialog = env.data.toDailyGiftDialogState()
                    )
                )
            } else {
                // The fixed text is used only when the envelope carries no message.
                ApiResult.Err(
                    message = env.message ?: "\u83b7\u53d6\u6bcf\u65e5\u793c\u5305\u5931\u8d25",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown here so the Throwable catch below cannot swallow it.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate rather than turn into an Err.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized escalates only once the invalid session has already been
            // notified. Otherwise it maps to an Err.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Map the exception's subtype to a business error code and an HTTP status
            val code = when (businessCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Indexes 0–3 give 401 and 4–5 give 403. Index 6 casts to Client and 7 casts to
            // Server, so those indexes must come only from those subtypes.
            val httpStatus = when (httpStatusIndex(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(message = e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any other failure is reported and returned as a generic Err, so only the two
            // rethrown types escape.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun claimAssociationDailyGift(): ApiResult<AssociationDailyGiftClaimData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.claimDailyGift()
            return if (env.success && env.code == "0" && env.data != null) {
                // A missing or unrecognised buttonState name falls back to Claimed.
                ApiResult.Ok(
                    AssociationDailyGiftClaimData(
                        message = env.data.message,
                        giftCode = env.data.giftCode,
                        giftName = env.data.giftName,
                        buttonState = GiftPackButtonState.entries.firstOrNull { it.name == env.data.buttonState }
                            ?: GiftPackButtonState.Claimed
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "\u9886\u53d6\u6bcf\u65e5\u793c\u5305\u5931\u8d25",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Same session escalation as the fetch call.
                throw FlowInterceptException("invalid_token")
            }
            // Map the exception's subtype to a business error code and an HTTP status
            val code = when (claimBusinessCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Same status mapping and cast preconditions as the fetch call.
            val httpStatus = when (claimHttpStatusIndex(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            return ApiResult.Err(message = e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
