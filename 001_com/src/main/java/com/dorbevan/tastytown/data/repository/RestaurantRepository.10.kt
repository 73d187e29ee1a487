package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toGiftPackClaimResult
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemItemRenderMode
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GiftPackClaimResult
import java.util.concurrent.CancellationException

object RestaurantRepository {

    suspend fun claimAssociationGrowthReward(rewardCode: String): ApiResult<GiftPackClaimResult> {
        // Paired with requestFinished in the finally block, so the counter is balanced on every
        // exit, including the rethrown exceptions.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.claimRestLevelProgressReward(rewardCode)
            // Success needs all three: the success flag, code "0" and non-null data. Anything else
            // becomes an Err carrying the server message, or the default text if that is null.
            if (env.success && env.code == "0" && env.data != null) {
                val claim = toGiftPackClaimResult(env.data)
                ApiResult.Ok(claim)
            } else {
                ApiResult.Err(
                    message = env.message ?: "领取成长礼遇失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Must stay ahead of the ApiException and Throwable catches. Otherwise the flow abort
            // raised below would be turned into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being reported as a
            // failure.
            throw e
        } catch (e: ApiException) {
            // Reported before the token check, so aborted sessions are still logged.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already announced, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Only indices 0 to 3 map to an error code. Any other index leaves the code null.
            val errorCode = when (claimErrorCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val status = when (claimStatusIndex(e, 0)) {
                // The casts below rely on index 6 being returned only for ApiException.Client and
                // index 7 only for ApiException.Server. A mismatch throws from inside this catch
                // and escapes the function.
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, status = status)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Non-API failures get a generic message with no code or status.
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    suspend fun redeemGiftCode(code: String): ApiResult<GiftRedeemResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.redeemGiftCode(code)
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                ApiResult.Ok(
                    GiftRedeemResult(
                        successContent = data.successContent,
                        message = data.message,
                        rewards = data.rewards.map { r ->
                            GiftRedeemReward(
                                rewardType = r.rewardType,
                                rewardCode = r.rewardCode,
                                name = r.name,
                                quantity = r.quantity,
                                grantedQuantity = r.grantedQuantity,
                                grantStatus = r.grantStatus,
                                grantMessage = r.grantMessage,
                                imageUrl = r.imageUrl
                            )
                        },
                        renderMode = toGiftRedeemRenderMode(data.renderMode),
                        wallet = GiftRedeemWallet(
                            goldCoins = data.wallet.goldCoins,
                            expCurrent = data.wallet.expCurrent,
                            restLevel = data.wallet.restLevel,
                            expNextLevelStart = data.wallet.expNextLevelStart,
                            yuanbao = data.wallet.yuanbao,
                            yuanbaoPoints = data.wallet.yuanbaoPoints
                        )
                    )
                )
            } else {
                // Unlike the growth-reward claim, the server's code is passed through here.
                ApiResult.Err(message = env.message ?: "礼包码兑换失败", toast = env.toast, code = env.code)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already announced, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (redeemErrorCodeIndex(e, 0)) {
                0 -> "200007"
                1 -> "200005"
                2 -> "200006"
                3 -> "200004"
                else -> null
            }
            val status = when (redeemStatusIndex(e, 0)) {
                0, 1, 2, 3 -> 401
                4, 5 -> 403
                6 -> (e as ApiException.Client).status.value
                7 -> (e as ApiException.Server).status.value
                else -> null
            }
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, status = status)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}

/**
 * Matching is exact and case-sensitive. A null or unrecognised value falls back to LEGACY.
 */
private fun toGiftRedeemRenderMode(raw: String?): GiftRedeemItemRenderMode {
    return when (raw) {
        "REDEEMED_INSTANT" -> GiftRedeemItemRenderMode.REDEEMED_INSTANT
        "REDEEMED_QR" -> GiftRedeemItemRenderMode.REDEEMED_QR
        "SCHEDULED" -> GiftRedeemItemRenderMode.SCHEDULED
        else -> GiftRedeemItemRenderMode.LEGACY
    }
}
