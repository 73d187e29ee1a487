/*
 * Wraps the task endpoints of TaskApi so that each call returns an ApiResult holding UI models
 * instead of raw response bodies. Every public method runs inside safeApiResult, which brackets
 * the request with the ClientVersionRuntime start and finish calls and turns thrown exceptions
 * into ApiResult.Err. A body counts as usable only when success is true, code is "0" and data is
 * non-null. Otherwise the method returns Err with the server message or a fixed fallback text,
 * plus the server code and toast. Usable bodies are converted through toUi mappers or built field
 * by field into UI types.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TaskApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCategory
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskCountsUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskDetailUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskRecommendedUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskType
import java.util.concurrent.CancellationException

/**
 * 任务仓库：输出前端可直接消费的 task ui model。
 */
class TaskRepository {
    /** 拉取推荐任务。 */
    suspend fun getRecommended(): ApiResult<TownTaskRecommendedUi?> =
        safeApiResult {
            val body = TaskApi.getRecommended()
            val data = body.data
            // All three conditions must hold. For example, success=true with code "1" still yields
            // Err, and body.message is used when it is present.
            if (!body.success || body.code != "0" || data == null) {
                // The labeled return leaves only the lambda given to safeApiResult, so the finally
                // block there still calls requestFinished.
                return@safeApiResult ApiResult.Err(
                    message = body.message ?: "获取推荐任务失败",
                    code = body.code,
                    toast = body.toast,
                )
            }
            // A missing recommendedTask is not an error: the result is Ok(null), which callers can
            // tell apart from an Err for a failed body.
            val recommended = data.recommendedTask?.let {
                TownTaskRecommendedUi(
                    taskCode = it.taskCode,
                    taskType = TownTaskType.fromApiValue(it.taskType),
                    title = it.title,
                    state = TownTaskStatus.fromApiValue(it.state),
                )
            }
            ApiResult.Ok(recommended)
        }

    /** 拉取任务列表与计数。 */
    suspend fun getList(category: TownTaskCategory): ApiResult<TaskListData> =
        safeApiResult {
            // The category is sent as its apiValue, not as the enum name.
            val body = TaskApi.getList(category.apiValue)
            val data = body.data
            if (!body.success || body.code != "0" || data == null) {
                return@safeApiResult ApiResult.Err(
                    message = body.message ?: "获取任务列表失败",
                    code = body.code,
                    toast = body.toast,
                )
            }
            // Items keep their list order and each goes through its toUi mapper. The counts are
            // copied field by field into TownTaskCountsUi.
            ApiResult.Ok(
                TaskListData(
                    items = data.items.map { it.toUi() },
                    counts = TownTaskCountsUi(
                        available = data.counts.available,
                        claimable = data.counts.claimable,
                        inProgress = data.counts.inProgress,
                    ),
                ),
            )
        }

    /** 拉取任务详情。 */
    suspend fun getDetail(taskCode: String): ApiResult<TownTaskDetailUi> =
        safeApiResult {
            val body = TaskApi.getDetail(taskCode)
            val data = body.data
            if (!body.success || body.code != "0" || data == null) {
                return@safeApiResult ApiResult.Err(
                    message = body.message ?: "获取任务详情失败",
                    code = body.code,
                    toast = body.toast,
                )
            }
            ApiResult.Ok(data.toUi())
        }

    /** 接取任务。 */
    suspend fun accept(taskCode: String): ApiResult<TownTaskDetailUi> =
        safeApiResult {
            val body = TaskApi.accept(taskCode)
            val data = body.data
            if (!body.success || body.code != "0" || data == null) {
                return@safeApiResult ApiResult.Err(
                    message = body.message ?: "接取任务失败",
                    code = body.code,
                    toast = body.toast,
                )
            }
            ApiResult.Ok(data.toUi())
        }

    /** 领取任务奖励。 */
    suspend fun claim(taskInstanceId: Long): ApiResult<TaskClaimResult> =
        safeApiResult {
            // The claim is keyed by the task instance id, while getDetail and accept use the task
            // code.
            val body = TaskApi.claim(taskInstanceId)
            val data = body.data
            if (!body.success || body.code != "0" || data == null) {
                return@safeApiResult ApiResult.Err(
                    message = body.message ?: "领取任务奖励失败",
                    code = body.code,
                    toast = body.toast,
                )
            }
            // The result bundles the server message, the refreshed task detail and a wallet
            // snapshot, so one response can update both the task and balance views.
            ApiResult.Ok(
                TaskClaimResult(
                    message = data.message,
                    detail = data.detail.toUi(),
                    wallet = TaskRewardWallet(
                        goldCoins = data.wallet.goldCoins,
                        expCurrent = data.wallet.expCurrent,
                        restLevel = data.wallet.restLevel,
                        expNextLevelStart = data.wallet.expNextLevelStart,
                        yuanbao = data.wallet.yuanbao,
                        yuanbaoPoints = data.wallet.yuanbaoPoints,
                    ),
                ),
            )
        }
}

/** 包裹请求计数，并把异常统一映射为 ApiResult.Err。 */
private suspend inline fun <T> safeApiResult(
    block: () -> ApiResult<T>,
): ApiResult<T> {
    // Called before the try, so the requestFinished call in finally pairs with it even when block
    // throws. If this call itself throws, no finish call runs.
    ClientVersionRuntime.requestStarted()
    return try {
        try {
            block()
        } catch (e: FlowInterceptException) {
            // FlowInterceptException and CancellationException are rethrown ahead of the broader
            // handlers, so they reach the caller instead of becoming Err. Coroutine cancellation
            // would otherwise be swallowed here.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid-token error escalates to FlowInterceptException instead of returning Err.
            // So does a plain Unauthorized once TokenManager reports that the invalid session was
            // already notified.
            if (e is ApiException.UnauthorizedInvalidToken || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                throw FlowInterceptException("invalid_token")
            }
            // The code field is set only for four exception types and stays null for the rest.
            // httpStatus is 401 or 403 for the auth-related types, comes from the response status
            // for Client and Server, and is null otherwise. For example, a Server error with
            // status 503 yields httpStatus 503.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced,
                    -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted,
                    -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (t: Throwable) {
            // Any other throwable from block, such as a failure inside a toUi mapper, is reported
            // and returned as Err with a fixed message and no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        }
    } finally {
        // Runs on every exit, including rethrown exceptions, so each requestStarted is matched by
        // one requestFinished.
        ClientVersionRuntime.requestFinished()
    }
}
