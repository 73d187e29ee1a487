/*
 * Wraps the two town lottery calls, loading the lottery page and drawing an ingredient ticket, and
 * turns each network envelope into an ApiResult that holds repository-level data classes. Both
 * methods follow the same steps. They mark the request as started, call TownLotteryApi, accept the
 * envelope only when it reports success with code "0" and non-null data, and otherwise build an
 * error result. API exceptions are reported and mapped to an error code and HTTP status, except
 * that invalid-token cases escalate to FlowInterceptException. Cancellation also propagates
 * unchanged, and the finally block always marks the request as finished.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.TownLotteryApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage

import java.util.concurrent.CancellationException

/**
 * Has no fields, so every instance behaves the same and the two methods can be called in any
 * order.
 */
class TownLotteryRepository {
    /**
     * 拉取小镇抽奖页面。
     *
     * @return 页面数据或错误信息。
     */
    suspend fun getPage(): ApiResult<TownLotteryPageData> {
        // Called before the try, so the finally block only pairs it with requestFinished once the
        // start has been recorded.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = TownLotteryApi.getPage()
            // All three checks must pass. For example, success=true with code "0" but null data
            // still gives Err with the envelope message (or the fallback text), and the envelope
            // toast is forwarded as is.
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(message = envelope.message ?: "获取小镇抽奖页面失败", toast = envelope.toast)
            } else {
                // Copies the response field by field into repository types, including each scratch
                // card entry and the nested ticket dialog, so callers never handle the network
                // models.
                val response = envelope.data
                ApiResult.Ok(
                    TownLotteryPageData(
                        iconUrl = response.iconUrl,
                        title = response.title,
                        subtitle = response.subtitle,
                        ingredientLotteryTicketCount = response.ingredientLotteryTicketCount,
                        luckyScratchCardCount = response.luckyScratchCardCount,
                        fortuneScratchCardCount = response.fortuneScratchCardCount,
                        scratchCards = response.scratchCards.map { entry ->
                            ScratchCardEntryData(
                                cardCode = entry.cardCode,
                                cardName = entry.cardName,
                                subtitle = entry.subtitle,
                                entryIconUrl = entry.entryIconUrl,
                                batchStatus = entry.batchStatus
                            )
                        },
                        ingredientLotteryTicketDialog = IngredientLotteryTicketDialogData(
                            iconUrl = response.ingredientLotteryTicketDialog.iconUrl,
                            title = response.ingredientLotteryTicketDialog.title,
                            countLabel = response.ingredientLotteryTicketDialog.countLabel,
                            bannerText = response.ingredientLotteryTicketDialog.bannerText,
                            description = response.ingredientLotteryTicketDialog.description,
                            rewardTitle = response.ingredientLotteryTicketDialog.rewardTitle,
                            emptyRewardText = response.ingredientLotteryTicketDialog.emptyRewardText,
                            drawButtonText = response.ingredientLotteryTicketDialog.drawButtonText
                        )
                    )
                )
            }
        } catch (error: FlowInterceptException) {
            // Rethrown here because the later Throwable clause would otherwise turn the
            // interception into an ordinary Err.
            throw error
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation is neither reported as a failure nor
            // converted into a result.
            throw error
        } catch (error: ApiException) {
            // Every API exception is reported first, including those that are escalated just
            // below.
            ClientDiagnostics.report("safeApiResult", error)
            // Because && binds tighter than ||, this escalates on UnauthorizedInvalidToken, or on
            // plain Unauthorized only when TokenManager says the invalid session was already
            // notified.
            if (error is ApiException.UnauthorizedInvalidToken || error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // Only four exception types carry a business code. The HTTP status is 401 or 403 for
            // the auth cases and comes from the exception for Client and Server, so a Server error
            // with status 503 gives httpStatus 503 and code null.
            ApiResult.Err(
                message = error.toUiMessage(),
                code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (error) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> error.status.value
                    is ApiException.Server -> error.status.value
                    else -> null
                }
            )
        } catch (error: Throwable) {
            // Any other failure is reported and yields the generic message with no code or status.
            ClientDiagnostics.report("safeApiResult", error)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Runs on every path, including the rethrows above, so each requestStarted has a
            // matching requestFinished.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 执行一次食材抽奖。
     *
     * @return 抽奖结果或错误信息。
     */
    suspend fun drawIngredientTicket(): ApiResult<IngredientLotteryDrawData> {
        // Same pairing as in getPage: requestFinished in the finally block below balances this
        // call.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = TownLotteryApi.drawIngredientTicket()
            // Same three-part acceptance rule as getPage, with a draw-specific fallback message.
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(message = envelope.message ?: "食材抽奖失败", toast = envelope.toast)
            } else {
                val response = envelope.data
                // Each reward is mapped one to one, and quantity, grantedQuantity and
                // discardedQuantity are passed through unchanged with no arithmetic here.
                ApiResult.Ok(
                    IngredientLotteryDrawData(
                        lotteryCode = response.lotteryCode,
                        remainingTicketCount = response.remainingTicketCount,
                        rewardCount = response.rewardCount,
                        rewards = response.rewards.map { reward ->
                            IngredientLotteryRewardData(
                                foodCode = reward.foodCode,
                                foodName = reward.foodName,
                                foodLevel = reward.foodLevel,
                                iconUrl = reward.iconUrl,
                                quantity = reward.quantity,
                                grantedQuantity = reward.grantedQuantity,
                                discardedQuantity = reward.discardedQuantity
                            )
                        },
                        message = response.message,
                        drawButtonText = response.drawButtonText
                    )
                )
            }
        } catch (error: FlowInterceptException) {
            // Kept ahead of the Throwable clause so interception reaches the caller.
            throw error
        } catch (error: CancellationException) {
            // Cancellation propagates instead of becoming an error result.
            throw error
        } catch (error: ApiException) {
            ClientDiagnostics.report("safeApiResult", error)
            // Same escalation rule as getPage, so an invalid token during a draw interrupts the
            // flow rather than returning Err.
            if (error is ApiException.UnauthorizedInvalidToken || error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified()) {
                throw FlowInterceptException("invalid_token")
            }
            // Uses the same code and HTTP status mapping as getPage, so callers can treat errors
            // from either call alike.
            ApiResult.Err(
                message = error.toUiMessage(),
                code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (error) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> error.status.value
                    is ApiException.Server -> error.status.value
                    else -> null
                }
            )
        } catch (error: Throwable) {
            ClientDiagnostics.report("safeApiResult", error)
            // Unexpected failures collapse into the generic message with no code or status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            // Balances the requestStarted call at the top of this method.
            ClientVersionRuntime.requestFinished()
        }
    }
}
