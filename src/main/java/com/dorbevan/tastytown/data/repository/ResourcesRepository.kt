/*
 * Wraps the `ResourcesApi` calls for oil refills, cupboard browsing and picking, item locking,
 * item detail and food compose or decompose, and returns each as an `ApiResult` of a UI contract
 * type. Every public method runs its body inside `safeApiResult`, which brackets the request with
 * `ClientVersionRuntime` start and finish calls and turns thrown exceptions into `Err` values or
 * rethrows them. Inside, each method makes one API call and treats the envelope as failed unless
 * `success` is true, `code` is "0" and `data` is non-null. On failure it returns the envelope
 * message, or a fixed fallback text, together with the envelope toast.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ResourcesApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardActionCosts
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPageData
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary
import com.dorbevan.tastytown.ui.cupboard.contract.FoodComposeAllResult
import com.dorbevan.tastytown.ui.cupboard.contract.FoodComposeResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.AddOilResult
import java.util.concurrent.CancellationException

/**
 * Holds no fields, so every call is independent and instances are interchangeable.
 */
class ResourcesRepository {

    suspend fun addOil(): ApiResult<AddOilResult> = safeApiResult {
        val env = ResourcesApi.addOil()
        // All three conditions must pass, so an envelope with success true but code "1" still
        // becomes `Err`, and so does one with code "0" but null data.
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(env.message ?: "添油失败", toast = env.toast)
        }
        // Past the check above, data is known to be non-null, so the fields below are read without
        // null handling.
        val d = env.data
        ApiResult.Ok(
            AddOilResult(
                addedMl = d.addOil,
                goldCost = d.goldCost,
                full = d.full,
                oilJugCurrentMl = d.currOil,
                goldCoins = d.goldCoins,
                toast = d.toast,
            )
        )
    }

    suspend fun getCupboardPage(): ApiResult<CupboardPageData> = safeApiResult {
        val env = ResourcesApi.getCupboardPage()
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(env.message ?: "获取橱柜概览失败", toast = env.toast)
        }
        val d = env.data
        ApiResult.Ok(
            CupboardPageData(
                summary = d.summary.toContract(),
                actionCosts = CupboardActionCosts(
                    singleComposeEnergyCost = d.actionCosts.singleComposeEnergyCost,
                    composeAllEnergyCostLimit = d.actionCosts.composeAllEnergyCostLimit,
                    decomposeEnergyCost = d.actionCosts.decomposeEnergyCost,
                    true,
                ),
            )
        )
    }

    suspend fun getCupboardList(category: Int): ApiResult<List<CupboardItem>> =
        safeApiResult {
        val env = ResourcesApi.getCupboardList(category)
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(env.message ?: "获取橱柜列表失败", toast = env.toast)
        }
        // Maps the entries one by one, so an empty server list yields `Ok` with an empty list, not
        // an error.
        ApiResult.Ok(env.data.cupboardList.map { it.toContract() })
    }

    /**
     * 选材场景：按 [CupboardPickTarget] 向 [com.dorbevan.tastytown.data.network.api.ResourcesApi.getCupboardPickerList] 传选材目标。
     */
    suspend fun getCupboardPickerList(
        category: Int,
        target: CupboardPickTarget,
    ): ApiResult<List<CupboardItem>> = safeApiResult {
        // Three targets send fixed wire strings; for example `IngredientBattleSignup` sends
        // "FOOD_BATTLE_SIGNUP", not its own name. Any other target sends its `name` unchanged.
        val pickerTarget = when (target) {
            CupboardPickTarget.FurnaceCompose -> "FURNACE_COMPOSE"
            CupboardPickTarget.TempleDecompose -> "TEMPLE_DECOMPOSE"
            CupboardPickTarget.IngredientBattleSignup -> "FOOD_BATTLE_SIGNUP"
            else -> target.name
        }
        val env = ResourcesApi.getCupboardPickerList(category, pickerTarget)
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(
                env.message ?: "获取选材列表失败",
                toast = env.toast,
            )
        }
        ApiResult.Ok(env.data.cupboardList.map { it.toContract() })
    }

    suspend fun toggleLock(code: String, newLocked: Int): ApiResult<CupboardSummary> =
        safeApiResult {
            // Only the value 2 requests a lock. Any other value, such as 0 or 1, requests an
            // unlock and selects the unlock fallback text below.
            val isLocked = newLocked == 2
            val env = ResourcesApi.toggleLock(code, isLocked)
            if (!env.success || env.code != "0" || env.data == null) {
                val fallbackMessage = if (isLocked) "锁定食材失败" else "解锁食材失败"
                return@safeApiResult ApiResult.Err(env.message ?: fallbackMessage, toast = env.toast)
            }
            ApiResult.Ok(env.data.summary.toContract())
        }

    /**
     * The returned `itemType` is the caller's argument echoed back, not a value from the response.
     */
    suspend fun getCupboardItemDetail(code: String, itemType: String): ApiResult<CupboardItemDetail> =
        safeApiResult {
            val env = ResourcesApi.getCupboardItemDetail(code, itemType)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(env.message ?: "获取食材详情失败", toast = env.toast)
            }
            val d = env.data
            ApiResult.Ok(
                CupboardItemDetail(
                    code = d.code,
                    itemType = itemType,
                    name = d.foodName,
                    imageUrl = d.url,
                    description = d.description ?: "暂无描述",
                    lockType = d.lockType ?: 0,
                    composeType = d.composeType ?: 0,
                    count = d.amount,
                    streetUsed = d.streetUsed,
                    composeAllConsumeCount = d.composeAllConsumeCount,
                    composeAllResultCount = d.composeAllResultCount,
                    composeAllEnergyCost = d.composeAllEnergyCost,
                )
            )
        }

    suspend fun composeFood(foodCode: String): ApiResult<FoodComposeResult> = safeApiResult {
        val env = ResourcesApi.foodCompose(foodCode)
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(env.message ?: "兑换失败", toast = env.toast)
        }
        val d = env.data
        ApiResult.Ok(
            FoodComposeResult(
                remainCount = d.remainCount,
                composeType = d.composeType,
                decomposeType = d.decomposeType,
                summary = d.summary.toContract(),
                energy = d.energy,
                message = d.message
            )
        )
    }

    /**
     * Shares its result type and mapping with `foodDecompose`; the two differ only in the endpoint
     * they call and in their fallback text.
     */
    suspend fun foodComposeAll(foodCode: String): ApiResult<FoodComposeAllResult> = safeApiResult {
        val env = ResourcesApi.foodComposeAll(foodCode)
        if (!env.success || env.code != "0" || env.data == null) {
            return@safeApiResult ApiResult.Err(env.message ?: "一键兑换失败", toast = env.toast)
        }
        ApiResult.Ok(env.data.toContract())
    }

    suspend fun foodDecompose(foodCode: String): ApiResult<FoodComposeAllResult> =
        safeApiResult {
            val env = ResourcesApi.foodDecompose(foodCode)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(env.message ?: "分解食材失败", toast = env.toast)
            }
            ApiResult.Ok(env.data.toContract())
        }

    /** 统一处理请求计数、异常上报以及异常到 [ApiResult.Err] 的映射。 */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Every start is matched by `requestFinished` in the finally block, so the count stays
        // balanced even when an exception is rethrown or the block returns early.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                block()
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting happens before the token check, so invalid-token failures are also
                // recorded before they escape.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an `Unauthorized` after `TokenManager` has already flagged
                // the session, escapes to the caller as `FlowInterceptException("invalid_token")`
                // rather than being returned as `Err`.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Four session and environment failures carry a business code, for example
                // `IpRestricted` gives "200005". All other exceptions leave the code null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Gives a status even where the exception type implies one. For example,
                // `SessionReplaced` yields 401 plus code "200006", `IpRestricted` yields 403, and
                // `Client` or `Server` report their own status value.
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
                // The user-facing text comes from `toUiMessage`, not from the server envelope, and
                // no toast is attached on this path.
                ApiResult.Err(e.toUiMessage(), code = errorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                // Any other failure is reported and turned into a generic `Err` with no code or
                // HTTP status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
