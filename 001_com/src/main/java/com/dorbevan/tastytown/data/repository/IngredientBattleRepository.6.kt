package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.IngredientBattleApi
import com.dorbevan.tastytown.data.network.model.FoodBattleBrickBackRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BrickBackTargetUi
import java.util.concurrent.CancellationException

/**
 * 食材大作战仓库：统一请求封装与业务错误映射。
 */
class IngredientBattleRepository {
    /** 被砖视列表（分页）。 */
    suspend fun brickBackTargets(page: Int): ApiResult<BrickBackTargetsResult> =
        safeApiResult {
            val result = IngredientBattleApi.brickBackTargets(page)
            // Success needs all three conditions; any other response, including code "0" with null
            // data, becomes Err.
            if (result.success && result.code == "0" && result.data != null) {
                val data = result.data
                ApiResult.Ok(
                    BrickBackTargetsResult(
                        page = data.page,
                        pageSize = data.pageSize,
                        total = data.total,
                        totalPages = data.totalPages,
                        brickCount = data.brickCount.toInt(),
                        brickGoodsCode = data.brickGoodsCode,
                        brickGoodsName = data.brickGoodsName,
                        brickGoodsIconUrl = data.brickGoodsIconUrl,
                        items = data.items.map { BrickBackTargetUi(it.interactRecordId.toString(), it.playerName, it.avatarUrl, it.avatarFrameUrl) },
                    ),
                )
            } else {
                ApiResult.Err(result.message ?: "获取被鄙视列表失败", toast = result.toast)
            }
        }

    /** 向任意已鄙视目标发起拍砖鄙视。 */
    suspend fun brickBackPending(interactRecordId: Long): ApiResult<BrickBackActionResult> =
        safeApiResult {
            val result = IngredientBattleApi.brickBack(FoodBattleBrickBackRequest(interactRecordId = interactRecordId))
            if (result.success && result.code == "0" && result.data != null) {
                // Record ids become a set of strings, so a repeated id appears once.
                ApiResult.Ok(
                    BrickBackActionResult(
                        message = result.data.message,
                        brickBackRecordIds = result.data.brickBackRecordIds.map { it.toString() }.toSet(),
                    ),
                )
            } else {
                ApiResult.Err(result.message ?: "拍砖失败", toast = result.toast)
            }
        }

    /**
     * Runs a request between the client version runtime's start/finish markers and maps
     * API and unexpected failures to [ApiResult.Err]; an invalid session is rethrown as
     * [FlowInterceptException].
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called outside the try, so requestFinished runs only when requestStarted returned
        // normally.
        ClientVersionRuntime.requestStarted()
        try {
            return block()
        } catch (e: FlowInterceptException) {
            // Rethrown before the ApiException and Throwable handlers so an existing session
            // interception is not turned into an ordinary error result.
            throw e
        } catch (e: CancellationException) {
            // Coroutine cancellation must propagate; catching it here would turn a cancelled
            // request into an error result.
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token always ends the flow, but a plain Unauthorized does so only once
            // the invalid session has already been notified.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The when takes the first matching branch, so keep this branch order.
            val code = when (e) {
                is ApiException.UnauthorizedInvalidToken -> "200007"
                is ApiException.UnauthorizedExpired -> "200005"
                is ApiException.UnauthorizedKicked -> "200006"
                is ApiException.Unauthorized -> "200004"
                else -> null
            }
            // Only these exception types carry an HTTP status; any other ApiException gives null.
            val httpStatus = when (e) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.UnauthorizedExpired,
                is ApiException.UnauthorizedKicked,
                is ApiException.Unauthorized -> 401
                is ApiException.Forbidden,
                is ApiException.Banned -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Any unexpected failure is reported and shown with one generic message.
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit, including rethrows, so each started request is always marked
            // finished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /** 被砖视列表的领域结果。 */
    data class BrickBackTargetsResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val brickCount: Int,
        val brickGoodsCode: String,
        val brickGoodsName: String,
        val brickGoodsIconUrl: String,
        val items: List<BrickBackTargetUi>,
    )

    /** 拍砖鄙视的领域结果。 */
    data class BrickBackActionResult(
        val message: String,
        val brickBackRecordIds: Set<String>,
    )
}
