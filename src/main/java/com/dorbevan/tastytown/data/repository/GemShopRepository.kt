package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.GemShopApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineDialogUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemShopInfoDialogUi
import java.util.concurrent.CancellationException

class GemShopRepository {
    suspend fun getInfoDialog(): ApiResult<GemShopInfoDialogUi> {
        // requestStarted runs before the try, so the finally below pairs with it exactly once per
        // call, even when the API call throws or the flow is intercepted.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.getInfoDialog()
            // Ok needs all three conditions: success is true, code is exactly "0", and data is
            // non-null. For example, success=true, code="0", data=null still gives Err, with the
            // server message if present or else the fixed fallback text.
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "获取宝石铺说明失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * page and pageSize are passed through unchecked, so any bounds are enforced by the server.
     */
    suspend fun getRefineList(page: Int, pageSize: Int): ApiResult<GemRefineListUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.getRefineList(page = page, pageSize = pageSize)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "获取宝石精炼列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Same envelope handling as getInfoDialog; only the API call, the mapped type and the fallback
     * message differ.
     */
    suspend fun getRefineDialog(goodsCode: String): ApiResult<GemRefineDialogUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.getRefineDialog(goodsCode)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "获取宝石精炼弹窗失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * This method does not retry after an Err, so the caller decides whether to repeat the refine.
     */
    suspend fun executeRefine(goodsCode: String): ApiResult<GemRefineExecuteUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.executeRefine(goodsCode)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "宝石精炼失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getExchangeList(): ApiResult<GemExchangeListUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.getExchangeList()
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "获取宝石兑换列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * As with executeRefine, there is no retry, and a failed envelope only yields Err.
     */
    suspend fun executeExchange(goodsCode: String): ApiResult<GemExchangeExecuteUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.executeExchange(goodsCode)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "兑换宝石失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun getRecycleList(): ApiResult<GemRecycleListUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.getRecycleList()
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "获取宝石回收列表失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * slotId is passed unchanged to the API, unlike the goodsCode used by the other execute calls.
     */
    suspend fun executeRecycle(slotId: String): ApiResult<GemRecycleExecuteUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = GemShopApi.executeRecycle(slotId)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(message = env.message ?: "回收宝石失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            safeApiResult(e)
        } catch (t: Throwable) {
            safeApiResult(t)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Invalid tokens (or an already notified invalid session) abort the flow; other API errors
    // become an Err carrying a business code and an HTTP status.
    private fun <T> safeApiResult(e: ApiException): ApiResult<T> {
        // The error is reported before any branching, so even an invalid-token abort is logged.
        ClientDiagnostics.report("safeApiResult", e)
        // A plain Unauthorized aborts only once TokenManager reports that the invalid session was
        // already notified. Otherwise it becomes an Err with status 401 below.
        if (e is ApiException.UnauthorizedInvalidToken ||
            (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            throw FlowInterceptException("invalid_token")
        }
        // Unlike the envelope branch, this Err carries no toast; only the message derived from the
        // exception is set.
        val message = e.toUiMessage()
        // Only these four subtypes get a fixed business code, and every other ApiException leaves
        // the code null.
        val errorCode = when (e) {
            is ApiException.AccountUnavailable -> "200007"
            is ApiException.IpRestricted -> "200005"
            is ApiException.SessionReplaced -> "200006"
            is ApiException.WeatherChanged -> "200004"
            else -> null
        }
        // Auth-related subtypes map to 401, Forbidden and IpRestricted map to 403, and Client and
        // Server keep their actual status value. For example, SessionReplaced gives code "200006"
        // with status 401, while Server gives a null code with its own status.
        val httpStatus = when (e) {
            is ApiException.Unauthorized,
            is ApiException.UnauthorizedInvalidToken,
            is ApiException.AccountUnavailable,
            is ApiException.SessionReplaced -> 401
            is ApiException.Forbidden,
            is ApiException.IpRestricted -> 403
            is ApiException.Client -> e.status.value
            is ApiException.Server -> e.status.value
            else -> null
        }
        return ApiResult.Err(message = message, code = errorCode, httpStatus = httpStatus)
    }

    /**
     * Non-API failures skip the token check entirely, so they never abort the flow.
     */
    private fun <T> safeApiResult(t: Throwable): ApiResult<T> {
        ClientDiagnostics.report("safeApiResult", t)
        // The text is fixed, so the throwable's own message never reaches the user and appears
        // only in the diagnostics report.
        return ApiResult.Err(message = "服务器开小差了，请稍后再试")
    }
}
