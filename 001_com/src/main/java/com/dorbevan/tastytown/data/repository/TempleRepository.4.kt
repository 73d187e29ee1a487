package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TempleApi
import com.dorbevan.tastytown.data.network.mapper.toUi
import com.dorbevan.tastytown.data.network.model.TempleTreasureChestOpenRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenResult
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import java.util.concurrent.CancellationException

// Failure mapping uses these members declared elsewhere in the class:
//   openSubCodeIndex(e, start): Int
//   openHttpIndex(e, start): Int
//   worshipSubCodeIndex(e, start): Int
//   worshipHttpIndex(e, start): Int
class TempleRepository {

    suspend fun openTreasureChest(chestCode: String): ApiResult<AssetOperationResult<TempleTreasureOpenResult>> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.openTreasureChest(TempleTreasureChestOpenRequest(chestCode))
                // All three checks are needed; success with a non-zero code or null data still
                // yields Err.
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(assetOperation(env.data.toUi(), env.data.assets))
                } else {
                    ApiResult.Err(
                        env.message ?: "\u5f00\u542f\u7076\u738b\u5b9d\u85cf\u5b9d\u7bb1\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                // Cancellation and flow interception must be rethrown before the Throwable
                // catch-all below, which would otherwise turn them into an ordinary Err.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the token checks, so intercepted token failures are still
                // recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // invalid_token 交给上层流程处理
                if (e is ApiException.UnauthorizedInvalidToken) {
                    throw FlowInterceptException("invalid_token")
                }
                // 会话已判失效后，晚到的 401 同样拦截，不抬进 UI
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Indexes 0 to 3 select a sub-code; any other index leaves errorCode null.
                val errorCode = when (openSubCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Indexes 6 and 7 cast e, so the index helper must return them only for Client and
                // Server exceptions respectively.
                val httpStatus = when (openHttpIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message, errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // Non-API failures carry no errorCode or httpStatus.
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Runs on every exit, including rethrown exceptions, so each requestStarted is matched
            // by exactly one requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getWorship(): ApiResult<TempleWorshipDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = TempleApi.getWorship()
                if (env.success && env.code == "0" && env.data != null) {
                    ApiResult.Ok(env.data.toUi())
                } else {
                    ApiResult.Err(
                        env.message ?: "\u83b7\u53d6\u7948\u798f\u4fe1\u606f\u5931\u8d25",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // invalid_token 交给上层流程处理
                if (e is ApiException.UnauthorizedInvalidToken) {
                    throw FlowInterceptException("invalid_token")
                }
                // 会话已判失效后，晚到的 401 同样拦截，不抬进 UI
                if (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                    throw FlowInterceptException("invalid_token")
                }
                val message = e.toUiMessage()
                // Same mapping as openTreasureChest, but indexed by the worship helpers.
                val errorCode = when (worshipSubCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (worshipHttpIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(message, errorCode = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
            }
        } finally {
            // Pairs with requestStarted on every exit, as in openTreasureChest.
            ClientVersionRuntime.requestFinished()
        }
    }
}
