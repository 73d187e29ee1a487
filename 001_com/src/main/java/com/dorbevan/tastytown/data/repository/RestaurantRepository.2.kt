package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toAssociationGrowthReward
import com.dorbevan.tastytown.data.network.model.RestaurantOpenResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.association.contract.OilExpansionEntryUiState
import com.dorbevan.tastytown.ui.association.contract.StarApplyEntryUiState
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import java.util.concurrent.CancellationException

class RestaurantRepository {

    /**
     * Loads the association page and maps it into AssociationPageData. Failures come back as
     * ApiResult.Err, but an invalid session and cancellation are thrown instead.
     */
    suspend fun getAssociationPage(): ApiResult<AssociationPageData> {
        // Paired with requestFinished in the finally block, so every exit calls it once, including
        // thrown exceptions.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getAssociationPage()
                val data = env.data
                // Success needs all three: the success flag, code "0" and non-null data. Anything
                // else becomes Err with the server message, or the fixed fallback when that
                // message is null.
                if (!env.success || env.code != "0" || data == null) {
                    ApiResult.Err(
                        message = env.message ?: "协会展示信息加载失败",
                        code = env.code,
                        toast = env.toast,
                    )
                } else {
                    val vo = data
                    val starApply = StarApplyEntryUiState(iconUrl = vo.starApply.iconUrl)
                    val oilExpansion = OilExpansionEntryUiState(
                        iconUrl = vo.oilExpansion.iconUrl,
                        maxLevel = vo.oilExpansion.maxLevel,
                    )
                    // An empty rewards list maps to an empty list. A throw inside this mapping is
                    // turned into the generic Err by the Throwable catch.
                    val growthRewards = AssociationGrowthRewardsData(
                        iconUrl = vo.growthRewards.iconUrl,
                        claimedIconUrl = vo.growthRewards.claimedIconUrl,
                        infoTitle = vo.growthRewards.infoTitle,
                        infoContent = vo.growthRewards.infoContent,
                        rewards = vo.growthRewards.rewards.map { it.toAssociationGrowthReward() },
                    )
                    ApiResult.Ok(
                        AssociationPageData(
                            secretaryName = vo.secretaryName,
                            secretarySpeech = vo.secretarySpeech,
                            secretaryIconUrl = vo.secretaryIconUrl,
                            lotteryIconUrl = vo.lotteryIconUrl,
                            lotteryTitle = vo.lotteryTitle,
                            lotterySubtitle = vo.lotterySubtitle,
                            starApply = starApply,
                            oilExpansion = oilExpansion,
                            dailyGiftEntryTitle = vo.dailyGiftEntryTitle,
                            dailyGiftBadge = vo.dailyGiftBadge,
                            growthRewards = growthRewards,
                            giftRedeemIconUrl = vo.giftRedeem.iconUrl,
                            giftRedeemVoucherIconUrl = vo.giftRedeem.voucherIconUrl,
                            restStar = vo.restStar,
                            restLevel = vo.restLevel,
                            goldCoins = vo.goldCoins,
                            oilCapacityMl = vo.oilCapacityMl,
                        )
                    )
                }
            } catch (e: FlowInterceptException) {
                // These two rethrows must stay ahead of the Throwable catch. Otherwise
                // cancellation and flow interception would be swallowed into an Err result.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reported before the token check, so intercepted failures are logged too.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // flagged as invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Thrown from inside a catch block, so the sibling Throwable catch does not
                    // take it. It leaves the method, and the finally block still runs.
                    throw FlowInterceptException("invalid_token")
                }
                // Only indexes 0 to 3 give a code; any other index leaves errorCode null.
                val errorCode = when (errorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                // Indexes 6 and 7 cast e. They must only come back for Client and Server
                // respectively, or a ClassCastException escapes this catch.
                val httpStatus = when (httpStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    errorCode = errorCode,
                    httpStatus = httpStatus,
                )
            } catch (t: Throwable) {
                // Any other failure becomes a fixed generic message with no code or HTTP status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Opens a restaurant under the given name, with the same error handling as getAssociationPage.
     */
    suspend fun openRestaurant(restaurantName: String): ApiResult<RestaurantOpenResponse> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.openRestaurant(restaurantName)
                val data = env.data
                if (!env.success || env.code != "0" || data == null) {
                    // Unlike getAssociationPage, the envelope code is not passed on here.
                    ApiResult.Err(
                        message = env.message ?: "餐厅开业失败",
                        toast = env.toast,
                    )
                } else {
                    ApiResult.Ok(data)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // flagged as invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (errorCodeIndex(e, 0)) {
                    0 -> "200007"
                    1 -> "200005"
                    2 -> "200006"
                    3 -> "200004"
                    else -> null
                }
                val httpStatus = when (httpStatusIndex(e, 0)) {
                    0, 1, 2, 3 -> 401
                    4, 5 -> 403
                    6 -> (e as ApiException.Client).status.value
                    7 -> (e as ApiException.Server).status.value
                    else -> null
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    errorCode = errorCode,
                    httpStatus = httpStatus,
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}
