/*
 * Wraps the market and reservation endpoints of MarketApi in suspend functions that return
 * ApiResult instead of throwing. Each public method runs its request inside safeApiResult. That
 * wrapper brackets the call with requestStarted and requestFinished, turns thrown ApiExceptions
 * into Err values with an HTTP status and code, and lets cancellation and session interception
 * escape. Inside the block, every method checks the response envelope the same way before mapping
 * DTOs into UI contract types or the nested result classes. The class declares no fields, so any
 * state the calls share sits in ClientVersionRuntime and TokenManager.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.MarketApi
import com.dorbevan.tastytown.data.network.mapper.toSpecialRoundUi
import com.dorbevan.tastytown.data.network.model.MarketDailyBuyRequest
import com.dorbevan.tastytown.data.network.model.MarketReserveAccelerateRequest
import com.dorbevan.tastytown.data.network.model.MarketReserveClaimRequest
import com.dorbevan.tastytown.data.network.model.MarketReservePlaceRequest
import com.dorbevan.tastytown.data.network.model.MarketSpecialBuyRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.market.contract.DailyBuyInfo
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem
import com.dorbevan.tastytown.ui.market.contract.ReserveClaimable
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress
import com.dorbevan.tastytown.ui.market.contract.ReserveRecommend
import com.dorbevan.tastytown.ui.market.contract.ReserveSearchResult
import com.dorbevan.tastytown.ui.market.contract.SpecialRoundUi
import java.util.concurrent.CancellationException

/**
 * Each method issues one request and builds its result only from that response, so calls on the
 * same instance do not depend on each other's order.
 */
class MarketRepository {

    /**
     * Runs an API call between requestStarted/requestFinished and maps failures to [ApiResult.Err];
     * an invalid session is rethrown as [FlowInterceptException].
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // This is paired with requestFinished in the finally below, so the finish call runs on
        // every exit path, including the rethrows and the escalation to FlowInterceptException.
        ClientVersionRuntime.requestStarted()
        // The outer try exists only to attach the finally clause. The value actually returned
        // comes from the inner try expression.
        try {
            // The inner try is used as an expression. Every catch clause either rethrows or yields
            // an Err, so the caller receives the block's own ApiResult or an Err, never a partial
            // value.
            return try {
                // Because the function is inline, this lambda is inlined into the suspend caller,
                // which is what lets the block call suspend API functions.
                block()
            } catch (e: FlowInterceptException) {
                // This clause comes first so an interception raised inside the block leaves
                // unchanged and is not reported or turned into a generic Err by the Throwable
                // clause.
                throw e
            } catch (e: CancellationException) {
                // Coroutine cancellation uses this exception type, so rethrowing keeps a cancelled
                // caller cancelled instead of handing it an Err result.
                throw e
            } catch (e: ApiException) {
                // Reporting happens before classification, so even exceptions that are escalated
                // to FlowInterceptException below are recorded.
                ClientDiagnostics.report("safeApiResult", e)
                // A token rejected as invalid, or any Unauthorized once the invalid session has
                // been notified, leaves this function as FlowInterceptException. A throw from
                // inside a catch clause is not caught by the sibling Throwable clause.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Example: a plain Unauthorized while isInvalidSessionNotified() is false does
                    // not throw here. It falls through to an Err with status 401 and a null code.
                    throw FlowInterceptException("invalid_token")
                }
                // The user-facing message comes from the exception itself for every ApiException
                // subtype, independent of the status and code chosen below.
                val uiMessage = e.toUiMessage()
                // Only these four exception types carry an error code. Every other ApiException
                // yields null.
                val code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Session and account problems map to 401 and access restrictions to 403. Client
                // and Server errors keep the real HTTP status. Any other ApiException has no
                // status.
                val status = when (e) {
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
                // Example: IpRestricted yields Err(message, httpStatus = 403, code = "200005"). A
                // Server exception whose status value is 502 yields httpStatus 502 with a null
                // code.
                ApiResult.Err(uiMessage, httpStatus = status, code = code)
            } catch (t: Throwable) {
                // Any other failure, such as an unexpected runtime error while building the
                // result, is reported under the same tag as API errors.
                ClientDiagnostics.report("safeApiResult", t)
                // This path gives a fixed fallback message with no status, code or toast, so
                // callers cannot tell these failures apart.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // This runs after the returned value is computed and also on every rethrow, so each
            // requestStarted is matched exactly once.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the main market page and maps it to MarketPageData. Envelope failures come back as Err
     * carrying the server message or a fixed fallback, along with the envelope's toast.
     */
    suspend fun getMarketPage(): ApiResult<MarketPageData> = safeApiResult {
            val env = MarketApi.getMarketPage()
            val data = env.data
            // A response counts as successful only when all three hold: success is true, code is
            // exactly "0", and data is present. Any single failure gives an Err with the server
            // message or a local fallback.
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "获取菜场数据失败", null, env.toast)
            } else {
                // Items keep the server's order one to one. A missing iconUrl becomes an empty
                // string, so the UI type never sees null there.
                val dailyItems = data.dailyItems.map { dto ->
                    DailyMarketItem(
                        foodCode = dto.foodCode,
                        name = dto.foodName,
                        level = dto.foodLevel,
                        priceCoins = dto.priceCoins,
                        basePriceCoins = dto.basePriceCoins,
                        iconUrl = dto.iconUrl ?: "",
                        iconCode = dto.iconCode
                    )
                }
                // This stays null when the response has no special round.
                val specialRound = data.specialRound?.toSpecialRoundUi()
                // Apart from dailyItems and specialRound, every page field is copied straight from
                // the response data without change.
                ApiResult.Ok(
                    MarketPageData(
                        vipLevel = data.vipLevel,
                        announcement = data.announcement,
                        welcomeMessage = data.welcomeMessage,
                        dailyItems = dailyItems,
                        specialRound = specialRound,
                        nextRoundPreview = data.nextRoundPreview,
                        reserveClaimableCount = data.reserveClaimableCount,
                        npcUrl = data.npcUrl
                    )
                )
            }
        }

    /**
     * Fetches purchase details for one food code. Unlike the list mappings, iconUrl is passed
     * through as received, with no empty-string default.
     */
    suspend fun getDailyBuyInfo(foodCode: String): ApiResult<DailyBuyInfo> = safeApiResult {
            val env = MarketApi.getDailyBuyInfo(foodCode)
            val d = env.data
            if (!env.success || env.code != "0" || d == null)
                ApiResult.Err(env.message ?: "获取购买信息失败", toast = env.toast)
            else
                ApiResult.Ok(
                    DailyBuyInfo(
                        foodCode = d.foodCode,
                        foodName = d.foodName,
                        foodLevel = d.foodLevel,
                        iconUrl = d.iconUrl,
                        priceCoins = d.priceCoins,
                        goldCoins = d.goldCoins,
                        cupboardAmount = d.cupboardAmount,
                        maxQuantity = d.maxQuantity,
                        tip = d.tip,
                        iconCode = d.iconCode
                    )
                )
        }

    /**
     * The expected unit price is sent along with the quantity, so the request states the price the
     * caller assumed.
     */
    suspend fun buyDaily(foodCode: String, quantity: Int, expectedUnitPrice: Long): ApiResult<BuyResult> = safeApiResult {
            // The quantity is sent exactly as given. Nothing here checks it against the
            // maxQuantity returned by getDailyBuyInfo.
            val request = MarketDailyBuyRequest(
                foodCode = foodCode,
                quantity = quantity,
                expectedUnitPrice = expectedUnitPrice
            )
            // Any exception thrown by this call is classified by safeApiResult, not by the
            // envelope check below.
            val env = MarketApi.buyDaily(request)
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                // Unlike the other purchase calls, this Err also carries the server's code, so
                // callers can branch on it.
                ApiResult.Err(env.message ?: "购买失败", toast = env.toast, code = env.code)
            } else {
                // Only the updated gold and cupboard totals are kept from the response. Any other
                // response fields are dropped.
                ApiResult.Ok(BuyResult(data.goldCoins, data.cupboardAmount))
            }
        }

    /**
     * Buys from a special round slot. The round, slot and food code identify the item, and the
     * expected unit price is sent with them. Unlike buyDaily, its Err does not carry the envelope
     * code.
     */
    suspend fun buySpecial(roundId: Long, slot: Int, foodCode: String, expectedUnitPrice: Long): ApiResult<BuyResult> = safeApiResult {
            val request = MarketSpecialBuyRequest(
                roundId = roundId,
                slot = slot,
                foodCode = foodCode,
                expectedUnitPrice = expectedUnitPrice
            )
            val env = MarketApi.buySpecial(request)
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "购买失败", toast = env.toast)
            } else {
                ApiResult.Ok(BuyResult(data.goldCoins, data.cupboardAmount))
            }
        }

    /**
     * Same request type, checks and result as buySpecial. Only the endpoint called differs.
     */
    suspend fun buyVipSpecial(roundId: Long, slot: Int, foodCode: String, expectedUnitPrice: Long): ApiResult<BuyResult> = safeApiResult {
            val request = MarketSpecialBuyRequest(
                roundId = roundId,
                slot = slot,
                foodCode = foodCode,
                expectedUnitPrice = expectedUnitPrice
            )
            // Any exception thrown by this call is classified by safeApiResult, not by the
            // envelope check below.
            val env = MarketApi.buyVipSpecial(request)
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "购买失败", toast = env.toast)
            } else {
                ApiResult.Ok(BuyResult(data.goldCoins, data.cupboardAmount))
            }
        }

    /**
     * Both values are taken from the purchase response data.
     */
    data class BuyResult(val goldCoins: Long, val cupboardAmount: Long)

    /**
     * Page model returned by getMarketPage. specialRound and npcUrl may be null, while the other
     * strings are taken as non-null from the response.
     */
    data class MarketPageData(
        val vipLevel: Int,
        val announcement: String,
        val welcomeMessage: String,
        val dailyItems: List<DailyMarketItem>,
        val specialRound: SpecialRoundUi?,
        val nextRoundPreview: String,
        val reserveClaimableCount: Int,
        val npcUrl: String?
    )

    /**
     * Loads the reservation page. Optional and nullable pieces of the response are normalised
     * here, so ReservePageData holds lists and default strings the UI can use directly.
     */
    suspend fun getReservePage(): ApiResult<ReservePageData> = safeApiResult {
            val env = MarketApi.getReservePage()
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "获取预定数据失败", null, env.toast)
            } else {
                // When the response has no recommendation, recommend stays null rather than
                // becoming a placeholder item.
                val recommend = data.recommend?.let {
                    ReserveRecommend(it.foodCode, it.foodName, it.foodLevel, it.requireHours, it.iconUrl ?: "", it.iconCode)
                }
                val inProgress = data.inProgress.map {
                    // A missing remaining time is treated as 0 minutes.
                    ReserveInProgress(it.id, it.foodCode, it.foodName, it.foodLevel, it.remainMinutes ?: 0L, it.iconUrl ?: "", it.iconCode)
                }
                // Claimable orders keep their server id, which is the orderId that
                // claimReservation later expects.
                val claimable = data.claimable.map {
                    ReserveClaimable(it.id, it.foodCode, it.foodName, it.foodLevel, it.iconUrl ?: "", it.iconCode)
                }
                ApiResult.Ok(
                    ReservePageData(
                        welcomeMessage = data.welcomeMessage,
                        announcement = data.announcement,
                        npcUrl = data.npcUrl,
                        reserveIconUrl = data.reserveIconUrl ?: "",
                        cardRemainHours = data.cardRemainHours,
                        recommend = recommend,
                        inProgress = inProgress,
                        claimable = claimable
                    )
                )
            }
        }

    /**
     * The keyword is forwarded as is, without trimming or an emptiness check, so a blank search
     * still reaches the server.
     */
    suspend fun searchReserveFoods(keyword: String): ApiResult<List<ReserveSearchResult>> = safeApiResult {
            val env = MarketApi.searchReserveFoods(keyword)
            val data = env.data
            if (!env.success || env.code != "0" || data == null) {
                ApiResult.Err(env.message ?: "搜索失败", toast = env.toast)
            } else {
                // An empty server list gives Ok with an empty list, not an Err.
                val list = data.map { dto ->
                    ReserveSearchResult(
                        foodCode = dto.foodCode,
                        name = dto.foodName,
                        level = dto.foodLevel,
                        needHours = dto.requireHours,
                        iconUrl = dto.iconUrl ?: "",
                        iconCode = dto.iconCode
                    )
                }
                ApiResult.Ok(list)
            }
        }

    /**
     * Places a reservation for one food code. On success only the card's remaining hours from the
     * response are returned.
     */
    suspend fun placeReservation(foodCode: String): ApiResult<Int> = safeApiResult {
            val request = MarketReservePlaceRequest(foodCode = foodCode)
            val env = MarketApi.placeReservation(request)
            val data = env.data
            if (!env.success || env.code != "0" || data == null)
                ApiResult.Err(env.message ?: "预定失败", toast = env.toast)
            else
                ApiResult.Ok(data.cardRemainHours)
        }

    /**
     * Fetches the rate, balance, remaining minutes and tip that accelerateReserve needs for one
     * order.
     */
    suspend fun getAccelerateInfo(orderId: Long): ApiResult<AccelerateInfo> = safeApiResult {
            val env = MarketApi.getAccelerateInfo(orderId)
            val data = env.data
            if (!env.success || env.code != "0" || data == null)
                ApiResult.Err(env.message ?: "获取加速信息失败", toast = env.toast)
            else
                ApiResult.Ok(
                    AccelerateInfo(
                        ratePerMinute = data.ratePerMinute,
                        goldCoins = data.goldCoins,
                        remainMinutes = data.remainMinutes,
                        tip = data.tip
                    )
                )
        }

    /**
     * Requests acceleration of one order. The caller is expected to pass back the ratePerMinute
     * and remainMinutes it received from getAccelerateInfo.
     */
    suspend fun accelerateReserve(orderId: Long, accelerateRatio: Int, ratePerMinute: Int, remainMinutes: Long): ApiResult<AccelerateResult> = safeApiResult {
            // The rate and remaining minutes are passed through unchanged from the caller,
            // together with the chosen ratio.
            val request = MarketReserveAccelerateRequest(
                orderId = orderId,
                accelerateRatio = accelerateRatio,
                ratePerMinute = ratePerMinute,
                remainMinutes = remainMinutes
            )
            val env = MarketApi.accelerateReserve(request)
            val data = env.data
            // A failed envelope gives the server message or a fixed fallback, but no code, unlike
            // buyDaily.
            if (!env.success || env.code != "0" || data == null)
                ApiResult.Err(env.message ?: "加速失败", toast = env.toast)
            else
                ApiResult.Ok(AccelerateResult(data.goldCoins, data.message))
        }

    /**
     * Result of getAccelerateInfo, copied field for field from the response data.
     */
    data class AccelerateInfo(
        val ratePerMinute: Int,
        val goldCoins: Long,
        val remainMinutes: Long,
        val tip: String
    )

    /**
     * Holds the gold balance and the message taken from the response data after an acceleration.
     */
    data class AccelerateResult(val goldCoins: Long, val message: String)

    /**
     * Claims a finished reservation by order id and returns Unit, because callers only need to
     * know whether it succeeded.
     */
    suspend fun claimReservation(orderId: Long): ApiResult<Unit> = safeApiResult {
            val request = MarketReserveClaimRequest(orderId = orderId)
            val env = MarketApi.claimReservation(request)
            /**
             * Unlike the other calls, response data is not required here. Success depends only on
             * the success flag and code "0".
             */
            if (!env.success || env.code != "0")
                /**
                 * A failed claim gives the server message or a fixed fallback, with the envelope's
                 * toast.
                 */
                ApiResult.Err(env.message ?: "领取失败", toast = env.toast)
            else
                ApiResult.Ok(Unit)
        }

    /**
     * Page model returned by getReservePage. reserveIconUrl is never null because a missing value
     * becomes an empty string, while npcUrl and recommend may be null.
     */
    data class ReservePageData(
        val welcomeMessage: String,
        val announcement: String,
        val npcUrl: String?,
        val reserveIconUrl: String,
        val cardRemainHours: Int,
        val recommend: ReserveRecommend?,
        val inProgress: List<ReserveInProgress>,
        val claimable: List<ReserveClaimable>
    )

}
