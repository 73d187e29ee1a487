/*
 * Wraps the warehouse network calls for the UI layer, turning each response envelope into an
 * ApiResult that holds either a UI contract object or an error message. Every public method runs
 * its request inside safeApiResult, which marks the request as started and finished in
 * ClientVersionRuntime, reports failures to ClientDiagnostics and converts thrown ApiExceptions
 * into Err values with a code and an HTTP status. A response counts as success only when the
 * envelope has success set, code "0" and non-null data. Otherwise the server's message is used, or
 * a fixed fallback text for that operation. Invalid-token failures are not returned but are
 * rethrown as FlowInterceptException to the caller.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.WarehouseApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.mapper.toFacilitySlotUi
import com.dorbevan.tastytown.data.network.model.WarehouseDiscardRequest
import com.dorbevan.tastytown.data.network.model.WarehouseUseRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.warehouse.contract.FacilityInstallResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseDiscardResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickerPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseUseResult
import java.util.concurrent.CancellationException

/**
 * Holds no state of its own, so methods can be called in any order. The only shared state touched
 * lives in ClientVersionRuntime and TokenManager.
 */
class WarehouseRepository {

    suspend fun getWarehousePage(): ApiResult<WarehousePageData> {
        return safeApiResult {
            val env = WarehouseApi.getWarehousePage()
            // All three checks must hold. An envelope with success true and code "0" but null data
            // still yields Err, using env.message or the fallback text, and env.toast is passed
            // through in every failure case.
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取仓库数据失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * All four arguments go to the API unchanged. No range check is done here, so page and
     * pageSize limits are whatever WarehouseApi and the server accept.
     */
    suspend fun getWarehouseGoods(
        category: String,
        subCategory: String,
        page: Int,
        pageSize: Int
    ): ApiResult<WarehouseGoodsPageData> {
        return safeApiResult {
            val env = WarehouseApi.getWarehouseGoods(
                category,
                subCategory,
                page,
                pageSize
            )
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取仓库物品列表失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * scene and tabCode are forwarded as-is, with the same envelope handling as the other list
     * calls.
     */
    suspend fun getWarehousePickerList(
        scene: String,
        tabCode: String,
        page: Int,
        pageSize: Int
    ): ApiResult<WarehousePickerPageData> {
        return safeApiResult {
            val env = WarehouseApi.getWarehousePickerList(
                scene,
                tabCode,
                page,
                pageSize
            )
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取仓库选材数据失败",
                    toast = env.toast
                )
            }
        }
    }

    suspend fun getWarehouseGoodsDetail(id: Long): ApiResult<GoodsDetail> {
        return safeApiResult {
            val env = WarehouseApi.getWarehouseGoodsDetail(id)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取物品详情失败",
                    toast = env.toast
                )
            }
        }
    }

    suspend fun getUsePreview(id: Long): ApiResult<GoodsUsePreview> {
        return safeApiResult {
            val env = WarehouseApi.getUsePreview(id)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取使用预览失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * Unlike the read calls, the result is built field by field here rather than through a mapper,
     * and the summary is copied into a new WarehouseSummary.
     */
    suspend fun useGoods(id: Long, quantity: Int): ApiResult<WarehouseUseResult> {
        return safeApiResult {
            val env = WarehouseApi.useGoods(
                WarehouseUseRequest(id, quantity)
            )
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                // A null stamina stays null. Any other value is converted to Int and raised to at
                // least zero, so -3 becomes 0 while 12 stays 12. assets is mapped with toContract
                // only when present.
                ApiResult.Ok(
                    WarehouseUseResult(
                        userGoodsId = data.userGoodsId,
                        usedQuantity = data.usedQuantity,
                        remainingQuantity = data.remainingQuantity,
                        summary = WarehouseSummary(
                            used = data.summary.used,
                            capacity = data.summary.capacity,
                            canExpand = data.summary.canExpand,
                            tip = data.summary.tip
                        ),
                        message = data.message,
                        stamina = data.stamina?.toInt()?.coerceAtLeast(0),
                        assets = data.assets?.toContract()
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "使用物品失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * Only the id is sent and no quantity; the returned discardedQuantity reports how much was
     * removed.
     */
    suspend fun discardGoods(id: Long): ApiResult<WarehouseDiscardResult> {
        return safeApiResult {
            val env = WarehouseApi.discardGoods(
                WarehouseDiscardRequest(id)
            )
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                ApiResult.Ok(
                    WarehouseDiscardResult(
                        userGoodsId = data.userGoodsId,
                        discardedQuantity = data.discardedQuantity,
                        summary = WarehouseSummary(
                            used = data.summary.used,
                            capacity = data.summary.capacity,
                            canExpand = data.summary.canExpand,
                            tip = data.summary.tip
                        )
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "丢弃物品失败",
                    toast = env.toast
                )
            }
        }
    }

    suspend fun getGoodsSelect(scene: String): ApiResult<GoodsSelectDialogUiState> {
        return safeApiResult {
            val env = WarehouseApi.getGoodsSelect(scene)
            if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(env.data.toDomain())
            } else {
                ApiResult.Err(
                    message = env.message ?: "获取物品选择数据失败",
                    toast = env.toast
                )
            }
        }
    }

    /**
     * goodsId and slotNo are forwarded without local validation, so an occupied or out-of-range
     * slot is rejected, if at all, by the server's envelope.
     */
    suspend fun installFacility(
        goodsId: Long,
        slotNo: Int
    ): ApiResult<FacilityInstallResult> {
        return safeApiResult {
            val env = WarehouseApi.installFacility(
                goodsId,
                slotNo
            )
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                // Each returned facility is converted with toFacilitySlotUi, so the list keeps the
                // server's order and size; an empty list stays empty.
                ApiResult.Ok(
                    FacilityInstallResult(
                        message = data.message,
                        facilities = data.facilities.map { it.toFacilitySlotUi() }
                    )
                )
            } else {
                ApiResult.Err(
                    message = env.message ?: "安装设施失败",
                    toast = env.toast
                )
            }
        }
    }

    // Wraps a request: tracks it in ClientVersionRuntime, maps API errors to ApiResult.Err
    // and escalates invalid sessions as FlowInterceptException.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before the try so that the requestFinished in finally always pairs with it,
        // including when block throws.
        ClientVersionRuntime.requestStarted()
        // Because this function is inline and the lambda is inlined into suspend callers, the
        // block can call suspend API functions even though its type is not suspend.
        try {
            return block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized is escalated only when TokenManager already reports an
            // invalid-session notification; otherwise it falls through and returns Err with
            // httpStatus 401. An exception thrown from this catch clause is not caught by the
            // sibling clauses, and finally still runs.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Only four exception types carry a code string; every other ApiException gets a null
            // code.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Session-related types map to 401 and access-related types to 403. Client and Server
            // take the status carried by the exception, so a Server exception with status 503
            // gives 503. Any other type leaves httpStatus null.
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
            // toUiMessage turns the exception into display text, so the caller receives no raw
            // exception, only the message, code and status.
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (t: Throwable) {
            // Any other failure, such as an exception thrown by a mapper inside block, ends here.
            // It is reported and becomes an Err with a fixed generic message and no code or
            // status.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            // Runs on every exit path: a normal return, an Err return or a rethrown exception.
            ClientVersionRuntime.requestFinished()
        }
    }
}
