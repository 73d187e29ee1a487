package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toLearnConfirmDialogUi
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnExecuteRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import java.util.concurrent.CancellationException

object SpecialtyRepository {
    suspend fun getLearnDialog(recipeId: String): ApiResult<SpecialtyLearnConfirmDialogUi> {
        // Paired with requestFinished in the finally block, so the counter stays balanced on
        // success, error, rethrow and cancellation alike.
        ClientVersionRuntime.requestStarted()
        return try {
            val response = SpecialtyApi.getLearnDialog(recipeId)
            // Success needs all three: the success flag, code "0" and non-null data. Anything else
            // becomes Err, using a fixed fallback message when none is sent.
            if (response.success && response.code == "0" && response.data != null) {
                ApiResult.Ok(response.data.toLearnConfirmDialogUi())
            } else {
                ApiResult.Err(
                    response.message ?: "获取特色菜学习弹窗失败",
                    toast = response.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Rethrown before the broader catches below, which would otherwise turn it into an
            // error result.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate; the Throwable catch would otherwise swallow it.
            throw e
        } catch (@Suppress("TooGenericExceptionCaught") e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid sessions are handed to the flow interceptor instead of becoming an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Sub-codes without a mapping leave code null.
            val code = when (dialogErrorSubCode(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Branches 6 and 7 cast unchecked, so dialogErrorStatus must return 6 only for
            // ApiException.Client and 7 only for ApiException.Server. A mismatched cast throws out
            // of this catch block.
            val httpStatus = when (dialogErrorStatus(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any other failure gets a generic message with no code or HTTP status.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun learnExecute(recipeId: String): ApiResult<LearnExecuteData> {
        ClientVersionRuntime.requestStarted()
        return try {
            // A non-numeric recipeId makes toLong() throw here, inside the try, so it ends in the
            // generic Throwable branch.
            val response = SpecialtyApi.learnExecute(SpecialtyLearnExecuteRequest(recipeId.toLong()))
            if (response.success && response.code == "0" && response.data != null) {
                val data = response.data
                // anchorLevel is clamped to at least 1, so a reported level of 0 or -2 becomes 1.
                ApiResult.Ok(
                    LearnExecuteData(
                        recipeId = data.recipeId.toString(),
                        dishName = data.dishName,
                        anchorLevel = data.level.coerceAtLeast(1),
                        learnedCount = data.learnedCount,
                        totalCount = data.totalCount
                    )
                )
            } else {
                ApiResult.Err(message = response.message ?: "特色菜学习失败", toast = response.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (@Suppress("TooGenericExceptionCaught") e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // Invalid sessions are handed to the flow interceptor instead of becoming an error result.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val code = when (executeErrorSubCode(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            // Branches 6 and 7 cast unchecked, so executeErrorStatus must return 6 only for Client
            // and 7 only for Server.
            val httpStatus = when (executeErrorStatus(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    data class LearnExecuteData(
        val recipeId: String,
        val dishName: String,
        val anchorLevel: Int,
        val learnedCount: Int,
        val totalCount: Int
    )
}
