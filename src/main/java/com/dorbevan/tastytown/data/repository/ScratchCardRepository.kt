/*
 * Loads scratch-card data from ScratchCardApi through three calls: the page layout, the prize-tier
 * info and a draw. Each call converts the server envelope into an ApiResult. Each method wraps its
 * request in ClientVersionRuntime.requestStarted and requestFinished. It copies a successful
 * envelope field by field into the repository's own data classes and turns a rejected envelope
 * into ApiResult.Err. Thrown errors take the same path in all three methods: flow interception and
 * coroutine cancellation propagate, token failures become a FlowInterceptException, other
 * ApiExceptions become an Err with an optional code and HTTP status, and anything else becomes an
 * Err with a fixed message.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ScratchCardApi
import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import java.util.concurrent.CancellationException

/**
 * Declares no fields, so each call is independent of the others and one instance can serve any
 * number of callers.
 */
class ScratchCardRepository {
    /**
     * Fetches the page layout for cardCode; the configVersion in the result is the kind of value
     * that getInfo and draw take alongside the same cardCode.
     */
    suspend fun getPage(cardCode: String): ApiResult<ScratchCardPageData> {
        // Paired with requestFinished in the finally block, so each start is matched exactly once,
        // whether the call returns, fails or rethrows.
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = ScratchCardApi.getPage(cardCode)
            // All three checks must pass; for example, success true with code "1", or code "0"
            // with null data, both fall to the Err branch.
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                // Smart cast makes data non-null here; consume and renderer are read directly,
                // with no fallback like the one draw uses for assets.
                val data = envelope.data
                // Copies every field one to one; regions and cellSlots are mapped element by
                // element in the same order, so an empty list stays empty and a slot's regionCode
                // is passed through without being matched against the regions.
                ApiResult.Ok(
                    ScratchCardPageData(
                        cardCode = data.cardCode,
                        configVersion = data.configVersion,
                        batchStatus = data.batchStatus,
                        cardName = data.cardName,
                        subtitle = data.subtitle,
                        pageFooterText = data.pageFooterText,
                        actionText = data.actionText,
                        repeatActionText = data.repeatActionText,
                        incompleteHintText = data.incompleteHintText,
                        baseImageUrl = data.baseImageUrl,
                        imageWidth = data.imageWidth,
                        imageHeight = data.imageHeight,
                        consume = ScratchCardConsumeData(
                            goodsCode = data.consume.goodsCode,
                            goodsName = data.consume.goodsName,
                            quantity = data.consume.quantity,
                            remainingCount = data.consume.remainingCount,
                            iconUrl = data.consume.iconUrl
                        ),
                        renderer = ScratchCardRendererData(
                            type = data.renderer.type,
                            regions = data.renderer.regions.map { region ->
                                ScratchCardRegionData(
                                    regionCode = region.regionCode,
                                    leftRatio = region.leftRatio,
                                    topRatio = region.topRatio,
                                    rightRatio = region.rightRatio,
                                    bottomRatio = region.bottomRatio,
                                    columns = region.columns,
                                    rows = region.rows,
                                    cornerRadiusRatio = region.cornerRadiusRatio,
                                    revealThreshold = region.revealThreshold
                                )
                            },
                            cellSlots = data.renderer.cellSlots.map { slot ->
                                ScratchCardCellSlotData(
                                    cellId = slot.cellId,
                                    regionCode = slot.regionCode,
                                    slotIndex = slot.slotIndex
                                )
                            },
                            preloadIconUrls = data.renderer.preloadIconUrls
                        )
                    )
                )
            } else {
                // The server's message is used when present, and the fixed fallback text only when
                // it is null; the envelope's code and toast are passed along unchanged.
                ApiResult.Err(
                    envelope.message ?: "\u83b7\u53d6\u522e\u522e\u5361\u9875\u9762\u5931\u8d25",
                    envelope.code,
                    envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Must come before the catch-all Throwable clause, which would otherwise turn an
            // interception into an ordinary Err.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the Throwable clause below
            // and returned as a failure result.
            throw e
        } catch (e: ApiException) {
            // Reported before the outcome is decided, so token failures that are rethrown are
            // still recorded.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already reported invalid, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // A plain Unauthorized while isInvalidSessionNotified is false is not intercepted;
                // it falls through to an Err with httpStatus 401 and no code.
                throw FlowInterceptException("invalid_token")
            }
            // The message shown to the user comes from the exception itself, not from any server
            // envelope.
            val message = e.toUiMessage()
            // Only four exception types carry a code; for example, SessionReplaced gives "200006",
            // while Forbidden gives null.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Status follows the exception type: SessionReplaced gives 401, IpRestricted gives
            // 403, and a Client or Server exception gives its own status value, such as 404 for a
            // Client carrying that status.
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
            // For example, IpRestricted ends as Err(message, code "200005", httpStatus 403), and
            // SessionReplaced as Err(message, code "200006", httpStatus 401).
            ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any other failure ends here, including an exception thrown while building the
            // success result.
            ClientDiagnostics.report("safeApiResult", t)
            // No code or status is attached, so callers get only the fixed message.
            ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // Also runs when FlowInterceptException or cancellation is rethrown.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches prize-tier info for a card at a given configVersion; both values are forwarded
     * unchanged to ScratchCardApi.getInfo.
     */
    suspend fun getInfo(cardCode: String, configVersion: Int): ApiResult<ScratchCardInfoData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = ScratchCardApi.getInfo(cardCode, configVersion)
            // Same success test as getPage: success true, code "0" and non-null data.
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // prizeTiers keep the server's order; initialProbabilityText and rewardText are
                // copied as text and not parsed.
                ApiResult.Ok(
                    ScratchCardInfoData(
                        cardCode = data.cardCode,
                        configVersion = data.configVersion,
                        batchCode = data.batchCode,
                        helpDescription = data.helpDescription,
                        prizeTiers = data.prizeTiers.map { tier ->
                            ScratchCardPrizeTierInfoData(
                                tierCode = tier.tierCode,
                                tierName = tier.tierName,
                                initialProbabilityText = tier.initialProbabilityText,
                                rewardText = tier.rewardText
                            )
                        }
                    )
                )
            } else {
                // Only the fallback text differs from getPage; the code and toast are still passed
                // through.
                ApiResult.Err(
                    envelope.message ?: "\u83b7\u53d6\u522e\u522e\u5361\u5956\u9879\u4fe1\u606f\u5931\u8d25",
                    envelope.code,
                    envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // From here on, the error handling matches getPage exactly, so a change to one
            // method's mapping needs the same change in the other two.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already reported invalid, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Thrown instead of returned, so callers never see an Err for an invalid token.
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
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
            // errorCode and httpStatus may both be null, for example for an ApiException type not
            // listed above.
            ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // Balances the requestStarted call at the top of getInfo.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Performs a draw for the card at configVersion and returns the revealed cells, the reward
     * outcomes and an asset snapshot.
     */
    suspend fun draw(cardCode: String, configVersion: Int): ApiResult<ScratchCardDrawData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = ScratchCardApi.draw(cardCode, configVersion)
            // Same success test as the other two methods.
            if (envelope.success && envelope.code == "0" && envelope.data != null) {
                val data = envelope.data
                // Each cell carries cellId, regionCode and slotIndex, the same fields as getPage's
                // cellSlots. Reward quantities (expected, granted, discarded) are copied as sent,
                // with no check that they add up. A null assets block becomes a default
                // GlobalAssetSnapshot, so an Ok result always holds a snapshot.
                ApiResult.Ok(
                    ScratchCardDrawData(
                        cardCode = data.cardCode,
                        configVersion = data.configVersion,
                        batchStatus = data.batchStatus,
                        batchCode = data.batchCode,
                        ticketNo = data.ticketNo,
                        resultType = data.resultType,
                        prizeTierCode = data.prizeTierCode,
                        prizeTierName = data.prizeTierName,
                        prizeCode = data.prizeCode,
                        remainingCount = data.remainingCount,
                        cells = data.cells.map { cell ->
                            ScratchCardCellResultData(
                                cellId = cell.cellId,
                                regionCode = cell.regionCode,
                                slotIndex = cell.slotIndex,
                                contentType = cell.contentType,
                                title = cell.title,
                                amountText = cell.amountText,
                                iconUrl = cell.iconUrl,
                                highlighted = cell.highlighted
                            )
                        },
                        rewardResults = data.rewardResults.map { reward ->
                            ScratchCardRewardResultData(
                                type = reward.type,
                                goodsCode = reward.goodsCode,
                                resourceCode = reward.resourceCode,
                                name = reward.name,
                                iconUrl = reward.iconUrl,
                                expectedQuantity = reward.expectedQuantity,
                                grantedQuantity = reward.grantedQuantity,
                                discardedQuantity = reward.discardedQuantity
                            )
                        },
                        message = data.message,
                        assets = data.assets?.toContract() ?: GlobalAssetSnapshot()
                    )
                )
            } else {
                // A rejected draw keeps the server's code and toast, so callers can tell failure
                // kinds apart without parsing the message.
                ApiResult.Err(
                    envelope.message ?: "\u522e\u5956\u5931\u8d25",
                    envelope.code,
                    envelope.toast
                )
            }
        } catch (e: FlowInterceptException) {
            // Propagates before the Throwable clause can catch it, as in the other methods.
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session was already reported invalid, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // Same rule as getPage: the token check runs before any Err is built.
                throw FlowInterceptException("invalid_token")
            }
            val message = e.toUiMessage()
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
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
            // A draw that fails with an ApiException returns no assets, only the message, code and
            // status.
            ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Same fixed message as the other two methods, with no code or status attached.
            ApiResult.Err("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            // Runs after the result is decided, on every path out of draw.
            ClientVersionRuntime.requestFinished()
        }
    }
}
