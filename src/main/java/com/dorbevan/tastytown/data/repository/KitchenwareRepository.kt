package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.KitchenwareApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.mapper.toEnhanceUiState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareDetailData
import com.dorbevan.tastytown.ui.battle.contract.KitchenwarePageData
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExecuteResultUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExecuteUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhancePurifyUi
import com.dorbevan.tastytown.ui.kitchenware.state.GemSelectDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareDecomposeDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.PunchDialogUi
import java.util.concurrent.CancellationException

class KitchenwareRepository {

    suspend fun getPage(targetRestId: Long?): ApiResult<KitchenwarePageData> =
        safeApiResult {
            // targetRestId is passed to the API as given, null included.
            val env = KitchenwareApi.getPage(targetRestId)
            // All three checks must pass, and the same check repeats in every method below. An
            // envelope with success true but code "1", or with code "0" and null data, still
            // yields Err. The server message is preferred over the fixed text, and toast is
            // forwarded unchanged. The labelled return exits only the lambda, so the finally block
            // in safeApiResult still runs.
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取厨具页失败",
                    toast = env.toast
                )
            }
            // The null check above lets data be used as non-null here without a second check.
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun getDetail(id: Long): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            val env = KitchenwareApi.getDetail(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取厨具详情失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun getEnhanceInfo(id: Long): ApiResult<KitchenwareEnhanceUiState> =
        safeApiResult {
            val env = KitchenwareApi.getEnhanceInfo(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取厨具强化信息失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toEnhanceUiState(id))
        }

    suspend fun enhance(id: Long, mode: String): ApiResult<EnhanceExecuteUi> =
        safeApiResult {
            val env = KitchenwareApi.enhance(id, mode)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "厨具强化失败",
                    toast = env.toast
                )
            }
            // The nested result is copied field by field into EnhanceExecuteResultUi. Info goes
            // through the same toEnhanceUiState mapping as getEnhanceInfo, again with the
            // requested id.
            val data = env.data
            ApiResult.Ok(
                EnhanceExecuteUi(
                    info = data.info.toEnhanceUiState(id),
                    goldCoins = data.goldCoins,
                    result = EnhanceExecuteResultUi(
                        type = data.result.type,
                        title = data.result.title,
                        summary = data.result.summary,
                        successCount = data.result.successCount,
                        gained = data.result.gained,
                        lost = data.result.lost,
                        qualityFrom = data.result.qualityFrom,
                        qualityTo = data.result.qualityTo,
                        ratingFrom = data.result.ratingFrom,
                        ratingTo = data.result.ratingTo
                    )
                )
            )
        }

    suspend fun purifyEnhanceFailCount(id: Long): ApiResult<EnhancePurifyUi> =
        safeApiResult {
            val env = KitchenwareApi.purifyEnhanceFailCount(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "净化失败次数失败",
                    toast = env.toast
                )
            }
            // This toast comes from the payload and is separate from env.toast, which only the
            // failure branch forwards.
            ApiResult.Ok(
                EnhancePurifyUi(
                    info = env.data.info.toEnhanceUiState(id),
                    toast = env.data.toast
                )
            )
        }

    suspend fun equip(id: Long): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            // On success this returns KitchenwareDetailData, the same type getDetail returns,
            // rather than a bare acknowledgement.
            val env = KitchenwareApi.equip(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "装备厨具失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun unequip(id: Long): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            val env = KitchenwareApi.unequip(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "卸下厨具失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun getPunchInfo(id: Long): ApiResult<PunchDialogUi> =
        safeApiResult {
            val env = KitchenwareApi.getPunchInfo(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取打孔信息失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun getGemSelectList(id: Long): ApiResult<GemSelectDialogUi> =
        safeApiResult {
            val env = KitchenwareApi.getGemSelectList(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取宝石列表失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun getDecomposePreview(id: Long): ApiResult<KitchenwareDecomposeDialogUi> =
        safeApiResult {
            val env = KitchenwareApi.getDecomposePreview(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "获取分解确认信息失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun decompose(id: Long, confirmText: String?): ApiResult<String> =
        safeApiResult {
            // A null confirmText is sent as an empty string, so the API always receives a non-null
            // value.
            val env = KitchenwareApi.decompose(id, confirmText.orEmpty())
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "分解厨具失败",
                    toast = env.toast
                )
            }
            // Only text is returned. An empty or blank payload toast such as "  " falls back to
            // the fixed confirmation text.
            ApiResult.Ok(env.data.toast.takeIf { it.isNotBlank() } ?: "厨具已分解")
        }

    suspend fun punch(id: Long): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            // Like equip, punching answers with detail data, so the caller gets the kitchenware
            // state after the change.
            val env = KitchenwareApi.punch(id)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "打孔失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun installGem(id: Long, restGoodsId: Long): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            val env = KitchenwareApi.installGem(id, restGoodsId)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "镶嵌失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    suspend fun uninstallGem(id: Long, slotNo: Int): ApiResult<KitchenwareDetailData> =
        safeApiResult {
            // slotNo is passed through as given, with no range check on this side.
            val env = KitchenwareApi.uninstallGem(id, slotNo)
            if (!env.success || env.code != "0" || env.data == null) {
                return@safeApiResult ApiResult.Err(
                    message = env.message ?: "卸下宝石失败",
                    toast = env.toast
                )
            }
            ApiResult.Ok(env.data.toDomain())
        }

    // Wraps a request: tracks it in ClientVersionRuntime, rethrows flow interrupts and
    // cancellation, and turns API and unexpected failures into ApiResult.Err.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before the try, so every exit after it is matched by requestFinished in the
        // finally. That covers a normal return, a labelled early Err, a rethrow and a converted
        // error.
        ClientVersionRuntime.requestStarted()
        try {
            return block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting happens before classification, so invalid-token cases are logged even
            // though they end in a throw.
            ClientDiagnostics.report("safeApiResult", e)
            // A plain Unauthorized counts as an invalid token only once TokenManager reports the
            // invalid session as already notified. Otherwise it falls through to an Err with
            // httpStatus 401 and no code. The FlowInterceptException thrown here is not caught by
            // the earlier clause, because catch clauses do not cover exceptions thrown from a
            // sibling catch, so it leaves after finally runs.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Only four subtypes get a string code; every other ApiException, including Forbidden,
            // Client and Server, gives null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // For example, SessionReplaced ends up with code "200006" and status 401, and
            // IpRestricted with "200005" and 403. Client and Server use the numeric value of their
            // own status, and any other subtype leaves httpStatus null.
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
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = code,
                httpStatus = httpStatus
            )
        } catch (e: Throwable) {
            // Every other throwable, Errors included, is reported and collapsed into one generic
            // message with no code or httpStatus.
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
