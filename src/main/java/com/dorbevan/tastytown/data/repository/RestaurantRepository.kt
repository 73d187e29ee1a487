/*
 * Turns RestApi envelope replies into ApiResult values for the restaurant, card, facility, oil
 * can, star, association, gift, check-in and gold reward screens. Every public call sets
 * ClientVersionRuntime.requestStarted before its try and requestFinished in a finally. A reply
 * counts as success only when success is true, code is "0" and data is present; the payload is
 * then mapped through the imported mapper extensions or copied field by field. Envelope failures
 * become ApiResult.Err. Other thrown failures are reported to ClientDiagnostics and mapped to a
 * code and HTTP status, while interrupts and cancellation propagate.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RestApi
import com.dorbevan.tastytown.data.network.mapper.toAssociationGrowthReward
import com.dorbevan.tastytown.data.network.mapper.toDailyGiftDialogState
import com.dorbevan.tastytown.data.network.mapper.toFacilitySlotUi
import com.dorbevan.tastytown.data.network.mapper.toGiftPackClaimResult
import com.dorbevan.tastytown.data.network.mapper.toGiftPackDetail
import com.dorbevan.tastytown.data.network.mapper.toGlobalUiState
import com.dorbevan.tastytown.data.network.mapper.toOilExpansionDialogState
import com.dorbevan.tastytown.data.network.mapper.toOpeningCheckInUiState
import com.dorbevan.tastytown.data.network.mapper.toRestProfileContract
import com.dorbevan.tastytown.data.network.mapper.toRestaurantCardUi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantGoldFacilityUi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantGoldHonorBadgeUi
import com.dorbevan.tastytown.data.network.mapper.toStarApplyDialogState
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeInfoResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeResponse
import com.dorbevan.tastytown.data.network.model.RestaurantOpenResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemItemRenderMode
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward
import com.dorbevan.tastytown.ui.association.contract.OilExpansionEntryUiState
import com.dorbevan.tastytown.ui.association.contract.StarApplyEntryUiState
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackClaimResult
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInUiState
import java.util.concurrent.CancellationException

/**
 * The class has no fields, so its calls depend on no instance state; the only shared state they
 * touch is whatever ClientVersionRuntime, TokenManager and ClientDiagnostics keep.
 */
class RestaurantRepository {

    /**
     * Loads the association page and assembles AssociationPageData. It builds the star apply, oil
     * expansion and growth reward sub-objects first and flattens the two gift redeem icons into
     * top-level fields. The growth reward list is mapped item by item with
     * toAssociationGrowthReward in server order, so an empty list from the server gives an empty
     * rewards list.
     */
    suspend fun getAssociationPage(): ApiResult<AssociationPageData> {
        // requestStarted is called before the outer try, so it pairs with the requestFinished in
        // the outer finally. The outer try exists only for that finally, so the finally also runs
        // when the inner catch clauses rethrow an interrupt or a cancellation.
        ClientVersionRuntime.requestStarted()
        try {
            // The inner try is an expression: whichever branch or catch clause produces an
            // ApiResult becomes the return value, and the outer finally runs after that value is
            // computed.
            return try {
                val env = RestApi.getAssociationPage()
                val data = env.data
                // All three conditions must hold for success. For example, success true with code
                // "0" but data null still yields Err. This Err also forwards env.code, so a caller
                // can branch on the server's code, and it uses a fixed fallback text when
                // env.message is null.
                if (!env.success || env.code != "0" || data == null) {
                    ApiResult.Err(
                        message = env.message ?: "协会展示信息加载失败",
                        code = env.code,
                        toast = env.toast,
                    )
                } else {
                    // data is a local val that the if above has checked for null, so here it and
                    // vo are smart-cast to the non-null payload.
                    val vo = data
                    // The star apply entry takes only the icon URL from its section of the
                    // payload.
                    val starApply = StarApplyEntryUiState(iconUrl = vo.starApply.iconUrl)
                    // The oil expansion entry keeps the icon and the server's maxLevel unchanged.
                    val oilExpansion = OilExpansionEntryUiState(
                        iconUrl = vo.oilExpansion.iconUrl,
                        maxLevel = vo.oilExpansion.maxLevel,
                    )
                    // The growth rewards are mapped inside the try, so an exception from
                    // toAssociationGrowthReward becomes an Err through the Throwable clause
                    // instead of escaping to the caller.
                    val growthRewards = AssociationGrowthRewardsData(
                        iconUrl = vo.growthRewards.iconUrl,
                        claimedIconUrl = vo.growthRewards.claimedIconUrl,
                        infoTitle = vo.growthRewards.infoTitle,
                        infoContent = vo.growthRewards.infoContent,
                        rewards = vo.growthRewards.rewards.map { it.toAssociationGrowthReward() },
                    )
                    // Rest star, level, gold coins and oil capacity are copied without clamping.
                    // The oil and star calls further down coerce negative values; this page does
                    // not.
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
                // These two clauses must stay ahead of the ApiException and Throwable clauses. If
                // they were removed or moved, the generic branch would swallow an interrupt or a
                // coroutine cancellation and return an ordinary Err.
                throw e
            } catch (e: CancellationException) {
                // On the JVM, the coroutine library's CancellationException is this
                // java.util.concurrent type, so this clause rethrows coroutine cancellation
                // unchanged.
                throw e
            } catch (e: ApiException) {
                // The failure is reported before the session check, so even failures that end in a
                // FlowInterceptException reach ClientDiagnostics under the same tag.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // flagged as invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // This exception is thrown inside a catch clause, so the sibling Throwable
                    // clause below does not catch it. It leaves the inner try, the outer finally
                    // still calls requestFinished, and the caller receives the exception instead
                    // of a result.
                    throw FlowInterceptException("invalid_token")
                }
                // Four ApiException subtypes carry a fixed code string into the Err. Any other
                // subtype, such as Forbidden or Client, leaves the code null.
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // The first matching branch wins. For example, a Client exception whose status
                // value is 404 gives 404, IpRestricted gives 403, SessionReplaced gives 401, and a
                // subtype named in no branch gives null.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                // Errors built from exceptions carry no toast; the message comes from toUiMessage
                // on the exception.
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = errorCode,
                    httpStatus = httpStatus,
                )
            } catch (t: Throwable) {
                // Any other Throwable, including a failure inside the mappers above, is reported
                // and becomes an Err with a fixed text and no code or HTTP status.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            // This runs on every exit from the outer try: a normal return, an Err from a catch
            // clause, or a rethrown exception.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Opens a restaurant under the given name and returns the server's RestaurantOpenResponse as
     * it is, with no mapping into UI types. It uses the same nested try layout as
     * getAssociationPage.
     */
    suspend fun openRestaurant(restaurantName: String): ApiResult<RestaurantOpenResponse> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // restaurantName is sent exactly as given; no trimming or length check happens
                // here.
                val env = RestApi.openRestaurant(restaurantName)
                val data = env.data
                // Unlike getAssociationPage, this Err does not forward env.code, so callers see
                // only the message and the toast.
                if (!env.success || env.code != "0" || data == null) {
                    ApiResult.Err(
                        message = env.message ?: "餐厅开业失败",
                        toast = env.toast,
                    )
                } else {
                    // data is the local val checked above, so the Ok holds the non-null response
                    // object itself.
                    ApiResult.Ok(data)
                }
            } catch (e: FlowInterceptException) {
                // The interrupt passes through untouched and is not reported to ClientDiagnostics.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Only ApiException subtypes reach this clause; plain exceptions fall to the
                // Throwable clause further down.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response after the session was already
                // flagged as invalid, interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // An Unauthorized exception gets here only after TokenManager says the invalid
                    // session was already notified. Before that point it falls through and returns
                    // an Err with httpStatus 401.
                    throw FlowInterceptException("invalid_token")
                }
                val errorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // For example, a Server exception with status 503 gives 503. An Unauthorized
                // exception that reaches this when always gives 401, because the notified case has
                // already thrown above.
                val httpStatus = when (e) {
                    is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = errorCode,
                    httpStatus = httpStatus,
                )
            } catch (t: Throwable) {
                // The fixed text here is the same literal used by the generic branch in the
                // neighbouring methods.
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads what the restaurant home needs to start. It combines the parsed home layout, the
     * global UI state, the profile contract, one slot per facility and the daily activity point
     * total into RestProfileInit.
     */
    suspend fun getRestProfile(): ApiResult<RestProfileInit> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getRestProfile()
                val data = env.data
                // The success test here is written positively, with the error in the else branch,
                // the reverse of getAssociationPage; the three conditions are the same.
                if (env.success && env.code == "0" && data != null) {
                    // The fully qualified ApiResult names the same type as the import.
                    // HomeLayout.fromApi parses the layout value, the global state is built from
                    // the global block together with the specialty field, and each facility DTO
                    // becomes one slot in server order.
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok(
                        RestProfileInit(
                            homeLayout = HomeLayout.fromApi(data.homeLayout),
                            globalUiState = data.global.toGlobalUiState(data.specialty),
                            restProfile = data.restProfile.toRestProfileContract(),
                            facilitySlots = data.facilities.map { it.toFacilitySlotUi() },
                            totalPoints = data.dailyActivity.totalPoints,
                        )
                    )
                } else {
                    // An envelope failure keeps the server message and toast and falls back to a
                    // fixed text when the message is null; no code is forwarded.
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = env.message ?: "获取餐厅初始化信息失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                // This rethrow bypasses reporting, as in every other method here.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting comes first, so an aborting failure is still logged.
                ClientDiagnostics.report("safeApiResult", e)
                // The Unauthorized case aborts only once TokenManager reports that the invalid
                // session was already notified. A first Unauthorized therefore returns an Err, and
                // a later one raises the interrupt.
                if (
                    e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // code and httpStatus are computed inline with the same subtype tables the other
                // methods use, so the results match theirs exception for exception.
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                // Failures that are not ApiException, for example an exception thrown by
                // toRestProfileContract, end up here.
                ClientDiagnostics.report("safeApiResult", t)
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the restaurant card page: the global UI state built from the global block plus the
     * specialty field, and the card mapped with toRestaurantCardUi.
     */
    suspend fun getRestaurantCard(): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getRestaurantCard()
                val data = env.data
                // A reply with success true and code "0" but no data is treated as a failure, just
                // like an explicit error.
                if (env.success && env.code == "0" && data != null) {
                    // Of the card calls in this class, only this one fills globalUiState. message
                    // keeps its empty default and restaurantName stays null.
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok(
                        RestaurantCardPageData(
                            globalUiState = data.global.toGlobalUiState(data.specialty),
                            restaurantCardUi = data.card.toRestaurantCardUi(),
                        )
                    )
                } else {
                    // The Err carries the server message and toast but no code.
                    com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = env.message ?: "获取我的名片失败", toast = env.toast)
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // From here the flow matches getRestProfile: report, check for session loss, then
                // map the subtype to a code and a status.
                ClientDiagnostics.report("safeApiResult", e)
                if (
                    e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // Thrown from the catch clause, this interrupt skips the later Throwable
                    // clause and reaches the caller after the outer finally.
                    throw FlowInterceptException("invalid_token")
                }
                // Exception errors never carry a toast; only envelope failures pass one through.
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                com.dorbevan.tastytown.data.network.model.common.ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // This excerpt of RestaurantRepository holds the suspend calls that reset a restaurant card's
    // attributes and rename a restaurant card, turning their responses and errors into ApiResult values.
    suspend fun resetRestaurantCardAttributes(): ApiResult<RestaurantCardPageData> {
        // The layout matches getAssociationPage: the outer try holds only the finally that
        // balances this start marker.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // The request sends no arguments, so the card in the result comes entirely from
                // the response.
                val res = RestApi.resetRestaurantCardAttributes()
                if (res.success && res.code == "0" && res.data != null) {
                    // The result holds the card and the server's message. globalUiState and
                    // restaurantName stay at their null defaults, so this result carries no global
                    // state.
                    ApiResult.Ok(RestaurantCardPageData(restaurantCardUi = res.data.card.toRestaurantCardUi(), message = res.data.message))
                } else {
                    // The message is passed positionally as Err's first parameter; no code is
                    // forwarded.
                    ApiResult.Err(
                        res.message ?: "属性洗点失败",
                        toast = res.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Every ApiException is reported before it is classified.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was announced, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // WeatherChanged gets a code string here even though the variable is named
                // authErrorCode.
                val authErrorCode = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Each subtype is on its own line, but the mapping is the same table: for example,
                // Forbidden gives 403 and a Server exception with status 500 gives 500.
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
                // The message and code come from the exception; there is no toast, because
                // exceptions carry none.
                ApiResult.Err(e.toUiMessage(), code = authErrorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                // This Err uses the fixed text alone, with no code and no status.
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            // The finally balances the requestStarted at the top even when an interrupt is
            // rethrown.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Renames the restaurant through the card endpoint and returns the updated card, the server
     * message and the restaurant name the server reports.
     */
    suspend fun renameRestaurantCard(restaurantName: String): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                // restaurantName is forwarded as given.
                val res = RestApi.renameRestaurantCard(restaurantName)
                if (res.success && res.code == "0" && res.data != null) {
                    // All three result fields come from the response, so the name in the result is
                    // the server's value, not the argument. globalUiState stays null.
                    ApiResult.Ok(
                        RestaurantCardPageData(
                            restaurantCardUi = res.data.card.toRestaurantCardUi(),
                            message = res.data.message,
                            restaurantName = res.data.restaurantName,
                        ),
                    )
                } else {
                    // The fallback text is used only when the server gives no message.
                    ApiResult.Err(
                        res.message ?: "餐厅改名失败",
                        toast = res.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting happens whether the exception will abort the flow or become an Err.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was announced, ends the flow.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    // The interrupt leaves the method without producing an ApiResult;
                    // requestFinished still runs in the outer finally.
                    throw FlowInterceptException("invalid_token")
                }
                val authErrorCode = when (e) {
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
                // Positional message, then named code and status, the same shape as
                // resetRestaurantCardAttributes.
                ApiResult.Err(e.toUiMessage(), code = authErrorCode, httpStatus = httpStatus)
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err("服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Spends points on one card attribute named by key and returns the updated card with the
     * server message. Unlike the two card calls above, it uses a single try whose clauses return
     * directly; the finally still calls requestFinished on every path.
     */
    suspend fun allocateRestaurantCardAttribute(key: String, points: Int): ApiResult<RestaurantCardPageData> {
        ClientVersionRuntime.requestStarted()
        try {
            // key and points are forwarded as given, without any range check here.
            val env = RestApi.allocateRestaurantCardAttribute(key, points)
            // A failure in any one of the three conditions sends control to the Err branch.
            return if (env.success && env.code == "0" && env.data != null) {
                // dto is env.data after the null check in the condition above.
                val dto = env.data
                // Only the card and the message are set, so globalUiState and restaurantName stay
                // null.
                ApiResult.Ok(
                        RestaurantCardPageData(restaurantCardUi = dto.card.toRestaurantCardUi(), message = dto.message)
                )
            } else {
                // No code is forwarded on envelope failure.
                ApiResult.Err(env.message ?: "属性加点失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported before it is classified, as in the other methods.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid session is handed to the flow instead of being returned as an error.
            if (e is ApiException.UnauthorizedInvalidToken
                    || (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())) {
                throw FlowInterceptException("invalid_token")
            }
            // The UI message is computed before the code and the status, but all three come from
            // the same exception.
            val message = e.toUiMessage()
            // Only AccountUnavailable, IpRestricted, SessionReplaced and WeatherChanged give a
            // code; any other subtype gives null.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // Returning from a catch clause still runs the finally below before the value reaches
            // the caller.
            return ApiResult.Err(message, code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // Non-API failures get the fixed text only.
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads one facility by id and copies its name, description, image, expiry time and expired
     * flag into the detail dialog state. Only interrupts and cancellations are caught explicitly;
     * every other throwable goes to toSafeApiResult, which holds the shared ApiException mapping.
     */
    suspend fun getFacilityDetail(facilityId: Long): ApiResult<FacilityDetailDialogState> {
        ClientVersionRuntime.requestStarted()
        try {
            // facilityId is sent unchanged.
            val env = RestApi.getFacilityDetail(facilityId)
            return if (env.success && env.code == "0" && env.data != null) {
                val dto = env.data

                // expireAt and expired are copied separately as the server sends them; this code
                // does not derive one from the other.
                ApiResult.Ok(FacilityDetailDialogState(
                    facilityId = dto.facilityId,
                    facilityName = dto.facilityName,
                    description = dto.description,
                    imageUrl = dto.imageUrl,
                    expireAt = dto.expireAt,
                    expired = dto.expired
                ))
            } else {
                // On envelope failure the server message and toast are kept, with a fixed fallback
                // when the message is null.
                ApiResult.Err(env.message ?: "获取设施详情失败", toast = env.toast)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // toSafeApiResult may itself throw FlowInterceptException for an invalid session. That
            // exception escapes this clause, and the finally still runs.
            return t.toSafeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Each call brackets the request with ClientVersionRuntime start/finish and turns failures into
     * ApiResult.Err, except session loss and cancellation, which are rethrown.
     */
    // ── 设施卸下 ──────────────────────────────────────────────────────────────

    suspend fun unloadFacility(facilityId: Long): ApiResult<FacilityUnloadResult> {
        // requestStarted sits just before a try whose value is returned directly; the finally at
        // the end balances it.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.unloadFacility(facilityId)
            // Unlike most calls, the failure Err forwards env.code along with the message and
            // toast.
            if (!env.success || env.code != "0" || env.data == null) {
                ApiResult.Err(
                    env.message ?: "设施卸下失败",
                    toast = env.toast,
                    code = env.code,
                )
            } else {
                // This branch runs only after env.data != null was checked. A NullPointerException
                // from !! would still fall into the Throwable clause and become the generic Err.
                val data = env.data!!
                // The result carries the server message and the facility list from the response,
                // each entry mapped with toFacilitySlotUi in server order.
                ApiResult.Ok(
                    FacilityUnloadResult(
                        message = data.message,
                        facilities = data.facilities.map { it.toFacilitySlotUi() },
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting comes before the invalid-session check, so an aborting failure is logged
            // too.
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // The interrupt propagates out of the catch clause, past the Throwable clause, to
                // the caller.
                throw FlowInterceptException("invalid_token")
            }
            // The code table lists the subtypes in a different order from most other methods, but
            // each subtype maps to the same string, so the results match.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.WeatherChanged -> "200004"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.AccountUnavailable -> "200007"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // The generic Err has no code and no status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // ── 设施丢弃 ──────────────────────────────────────────────────────────────

    suspend fun discardFacility(facilityId: Long): ApiResult<FacilityDiscardResult> {
        // Mirrors unloadFacility step for step, with its own endpoint, fallback text and
        // FacilityDiscardResult type.
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.discardFacility(facilityId)
            // Here too the server's code is forwarded on envelope failure.
            if (!env.success || env.code != "0" || env.data == null) {
                ApiResult.Err(
                    env.message ?: "设施丢弃失败",
                    toast = env.toast,
                    code = env.code,
                )
            } else {
                // Reached only after the null check above, so the !! has a value to unwrap.
                val data = env.data!!
                // The facility list in the result is mapped slot by slot from the response.
                ApiResult.Ok(
                    FacilityDiscardResult(
                        message = data.message,
                        facilities = data.facilities.map { it.toFacilitySlotUi() },
                    )
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                // This behaves the same as in unloadFacility: the interrupt replaces the result.
                throw FlowInterceptException("invalid_token")
            }
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.WeatherChanged -> "200004"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.AccountUnavailable -> "200007"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                },
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the oil can expansion info: the icon, the current capacity, the maximum level and the
     * dialog state built from the whole response.
     */
    suspend fun getOilCanUpgradeInfo(): ApiResult<OilCanUpgradeInfoData> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.getOilCanUpgradeInfo()
            // The explicit nullable type lets the null check below smart-cast data for the Ok
            // branch.
            val data: OilCanUpgradeInfoResponse? = env.data
            if (env.success && env.code == "0" && data != null) {
                // currentOilCapacityMl is clamped at zero: a reported -20 becomes 0, while 350
                // passes through. maxLevel is not clamped, and the dialog state is built from the
                // unclamped response.
                ApiResult.Ok(
                    OilCanUpgradeInfoData(
                        iconUrl = data.iconUrl,
                        currentOilCapacityMl = data.currentOilCapacityMl.coerceAtLeast(0),
                        maxLevel = data.maxLevel,
                        dialogState = data.toOilExpansionDialogState()
                    )
                )
            } else ApiResult.Err(env.message ?: "获取油壶扩容信息失败", toast = env.toast)
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e                                                            // 取消传播，不吞
        } catch (e: ApiException) {
            // ApiException is reported before the session check.
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断流程
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The code and the status follow the class-wide tables: for example, IpRestricted
            // gives "200005" and 403.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.WeatherChanged -> "200004"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.AccountUnavailable -> "200007"
                    else -> null
                },
                httpStatus = when (e) {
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
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // Failures outside ApiException get the fixed text with no code.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Sends the oil can upgrade for goodsId and returns the message, level, capacity and current
     * oil amount.
     */
    suspend fun upgradeOilCan(goodsId: Long): ApiResult<OilCanUpgradeResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            // goodsId is forwarded unchanged.
            val env = RestApi.upgradeOilCan(goodsId)
            val data: OilCanUpgradeResponse? = env.data
            if (env.success && env.code == "0" && data != null) {
                // oilCurrentMl goes through toInt() before clamping, so a reported -3 becomes 0.
                // oilLevel and oilCapacityMl are copied unclamped.
                ApiResult.Ok(
                    OilCanUpgradeResult(
                        message = data.message,
                        oilLevel = data.oilLevel,
                        oilCapacityMl = data.oilCapacityMl,
                        oilCurrentMl = data.oilCurrentMl.toInt().coerceAtLeast(0)
                    )
                )
            } else ApiResult.Err(env.message ?: "油壶扩容失败", toast = env.toast)
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e                                                            // 取消传播，不吞
        } catch (e: ApiException) {
            // Every ApiException is reported here before it is classified.
            ClientDiagnostics.report("safeApiResult", e)
            // 令牌失效或会话失效已通知时中断流程
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The mapping is the same as in getOilCanUpgradeInfo, subtype for subtype.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.WeatherChanged -> "200004"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.AccountUnavailable -> "200007"
                    else -> null
                },
                httpStatus = when (e) {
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
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the star application entry: the icon, current star, restaurant level, gold and dialog
     * state. Like getFacilityDetail, it hands every other throwable to toSafeApiResult.
     */
    suspend fun getStarApplyInfo(): ApiResult<StarApplyInfoData> {
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.getStarApplyInfo()
            val payload = response.data

            // On success it returns from inside the try; otherwise control falls through to the
            // Err below.
            if (response.success && response.code == "0" && payload != null) {
                // The values are clamped: star at 0, level at 1, gold at 0L. For example, star -1,
                // level 0 and gold -50 become 0, 1 and 0, while star 3, level 5 and gold 1200 pass
                // through. The dialog state is built from the unclamped payload.
                return ApiResult.Ok(
                    StarApplyInfoData(
                        iconUrl = payload.iconUrl,
                        currentStar = payload.currentStar.coerceAtLeast(0),
                        currentRestaurantLevel = payload.currentRestaurantLevel.coerceAtLeast(1),
                        currentGold = payload.currentGold.coerceAtLeast(0L),
                        dialogState = payload.toStarApplyDialogState()
                    )
                )
            }

            // Reached on any envelope failure, with the server message or a fixed fallback and the
            // server toast.
            return ApiResult.Err(
                message = response.message ?: "获取星级申报信息失败",
                toast = response.toast
            )
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // Interrupts for an invalid session come out of toSafeApiResult and escape this
            // clause.
            return error.toSafeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Submits the star application for goodsId and returns the new star, gold and oil figures with
     * the server message.
     */
    suspend fun applyStar(goodsId: Long): ApiResult<StarApplyResult> {
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.applyStar(goodsId)
            val payload = response.data

            if (response.success && response.code == "0" && payload != null) {
                // Star, gold and oil capacity are clamped at zero. oilCurrentMl is converted with
                // toInt() first and then clamped, so a reported -2 becomes 0. restStarText passes
                // through untouched and is not adjusted when restStar is clamped.
                return ApiResult.Ok(
                    StarApplyResult(
                        message = payload.message,
                        restStar = payload.restStar.coerceAtLeast(0),
                        restStarText = payload.restStarText,
                        goldCoins = payload.goldCoins.coerceAtLeast(0L),
                        oilCapacityMl = payload.oilCapacityMl.coerceAtLeast(0),
                        oilCurrentMl = payload.oilCurrentMl.toInt().coerceAtLeast(0)
                    )
                )
            }

            // No code is forwarded with this Err.
            return ApiResult.Err(
                message = response.message ?: "星级申报失败",
                toast = response.toast
            )
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // All ApiException mapping for this method happens inside toSafeApiResult.
            return error.toSafeApiResult()
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Reports the failure and maps it to an error result; invalid sessions abort the flow instead.
    private fun <T> Throwable.toSafeApiResult(): ApiResult<T> {
        // Reporting comes first, so every throwable passed in is logged, including those that end
        // in a FlowInterceptException.
        ClientDiagnostics.report("safeApiResult", this)
        // Non-API failures stop here with the fixed text and no code or status. Past this check
        // the receiver is smart-cast to ApiException, which lets the branches below read status.
        if (this !is ApiException) {
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        }
        // The invalid-session test runs only on ApiException. Throwing here propagates out of the
        // caller's catch clause.
        if (this is ApiException.UnauthorizedInvalidToken ||
            (this is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
        ) {
            // The caller's finally still runs, because the throw happens inside its catch clause.
            throw FlowInterceptException("invalid_token")
        }
        // For example, SessionReplaced gives "200006" here and 401 below, while Forbidden gives no
        // code and 403.
        val code = when (this) {
            is ApiException.AccountUnavailable -> "200007"
            is ApiException.IpRestricted -> "200005"
            is ApiException.SessionReplaced -> "200006"
            is ApiException.WeatherChanged -> "200004"
            else -> null
        }
        // Client and Server read this.status.value, so the HTTP code of the failed response is
        // kept; for example, 500 stays 500.
        val httpStatus = when (this) {
            is ApiException.Unauthorized,
            is ApiException.UnauthorizedInvalidToken,
            is ApiException.AccountUnavailable,
            is ApiException.SessionReplaced -> 401
            is ApiException.Forbidden,
            is ApiException.IpRestricted -> 403
            is ApiException.Client -> this.status.value
            is ApiException.Server -> this.status.value
            else -> null
        }
        // T is inferred from the caller's return type, so one helper serves
        // FacilityDetailDialogState, StarApplyInfoData, the gold facility results and the rest.
        return ApiResult.Err(
            message = toUiMessage(),
            code = code,
            httpStatus = httpStatus
        )
    }

    // Runs a request between the client version runtime's start/finish markers and maps any
    // failure other than an abort or a cancellation through toSafeApiResult.
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Because the function is inline, block is inlined into the suspend caller, so the RestApi
        // suspend calls inside it are allowed even though block's type is not suspend.
        ClientVersionRuntime.requestStarted()
        try {
            // A return here leaves safeApiResult with block's value after the finally runs.
            return block()
        } catch (error: FlowInterceptException) {
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            // For callers of this helper, all ApiException handling, including the invalid-session
            // interrupt, lives in toSafeApiResult.
            return error.toSafeApiResult()
        } finally {
            // This balances the requestStarted above on every path, including rethrows.
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 读取社团成长礼遇顶部信息与等级列表。
     */
    suspend fun getAssociationGrowthRewards(): ApiResult<AssociationGrowthRewardPageData> {
        // The growth reward list comes from the rest-level progress reward endpoint; each item
        // goes through the same mapper the association page uses.
        ClientVersionRuntime.requestStarted()
        try {
            val response = RestApi.getRestLevelProgressRewards()
            // The guard returns an Err at once on any failed condition, so the Ok below can read
            // response.data without a local.
            if (!response.success || response.code != "0" || response.data == null) {
                return ApiResult.Err(
                    message = response.message ?: "获取成长礼遇列表失败",
                    toast = response.toast
                )
            }
            // rewards keeps server order, and an empty list gives an empty page.
            return ApiResult.Ok(
                AssociationGrowthRewardPageData(
                    infoTitle = response.data.infoTitle,
                    infoContent = response.data.infoContent,
                    rewards = response.data.rewards.map { item -> item.toAssociationGrowthReward() }
                )
            )
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported before the check that may abort the flow.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session expiry was already shown, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // For example, Forbidden gives statusCode 403 and errorCode null, while
            // AccountUnavailable gives 401 and "200007".
            val statusCode = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = errorCode,
                httpStatus = statusCode
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            // The generic Err has neither code nor status.
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 读取成长礼遇详情。
     */
    suspend fun getAssociationGrowthRewardDetail(rewardCode: String): ApiResult<GiftPackDetail> {
        // Loads one growth reward's detail by rewardCode and maps it with toGiftPackDetail, so the
        // result uses the gift pack detail type.
        ClientVersionRuntime.requestStarted()
        try {
            // rewardCode is forwarded unchanged.
            val response = RestApi.getRestLevelProgressRewardDetail(rewardCode)
            if (!response.success || response.code != "0" || response.data == null) {
                return ApiResult.Err(
                    message = response.message ?: "获取成长礼遇详情失败",
                    toast = response.toast
                )
            }
            // The mapper runs inside the try, so an exception in it becomes the generic Err.
            return ApiResult.Ok(response.data.toGiftPackDetail())
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported first, then classified with the class-wide rules.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session expiry was already shown, ends the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // An Unauthorized exception reaches this table only when the session was not yet
            // notified, and then gives 401.
            val statusCode = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            return ApiResult.Err(
                message = e.toUiMessage(),
                code = errorCode,
                httpStatus = statusCode
            )
        } catch (e: Throwable) {
            ClientDiagnostics.report("safeApiResult", e)
            return ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims the growth reward identified by rewardCode and returns the claim mapped with
     * toGiftPackClaimResult.
     */
    suspend fun claimAssociationGrowthReward(rewardCode: String): ApiResult<GiftPackClaimResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            val env = RestApi.claimRestLevelProgressReward(rewardCode)
            if (env.success && env.code == "0" && env.data != null) {
                // Mapping happens inside the try, so a mapper failure becomes the generic Err
                // rather than escaping.
                val claim = env.data.toGiftPackClaimResult()
                ApiResult.Ok(claim)
            } else {
                // No code is forwarded; the toast passes through from the server.
                ApiResult.Err(
                    message = env.message ?: "领取成长礼遇失败",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting comes before any decision about aborting.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already announced, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val status = when (e) {
                // and escapes the function.
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // The try expression's value, this Err included, is what the method returns.
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = status)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Redeems a gift code and returns the success text, the message, per-reward grant details, the
     * item render mode and the wallet figures from the response.
     */
    suspend fun redeemGiftCode(code: String): ApiResult<GiftRedeemResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The code argument is the gift code entered by the caller; it is unrelated to
            // env.code, the server status that is checked against "0" below.
            val env = RestApi.redeemGiftCode(code)
            if (env.success && env.code == "0" && env.data != null) {
                val data = env.data
                // Each reward DTO is copied field by field into GiftRedeemReward, keeping quantity
                // and grantedQuantity apart along with grantStatus and grantMessage. renderMode
                // goes through toGiftRedeemRenderMode, and the wallet is copied field by field.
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
                        renderMode = data.renderMode.toGiftRedeemRenderMode(),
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
                // This Err forwards env.code, so a caller can tell redemption refusals apart by
                // the server's code.
                ApiResult.Err(message = env.message ?: "礼包码兑换失败", toast = env.toast, code = env.code)
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported first, whichever way it is classified afterwards.
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized call after the session loss was already announced, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val status = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // This Err has no toast, because only envelope failures carry one.
            ApiResult.Err(message = e.toUiMessage(), code = errorCode, httpStatus = status)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Suspend calls that fetch the association daily gift and claim it,
    // mapping their envelopes and errors to results.
    suspend fun getAssociationDailyGift(): ApiResult<AssociationDailyGiftData> {
        // Loads the daily gift entry's title, badge, current VIP level and the dialog state built
        // from the same payload.
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.getDailyGift()
            // All three conditions must hold; otherwise the Err branch runs.
            return if (env.success && env.code == "0" && env.data != null) {
                ApiResult.Ok(
                    AssociationDailyGiftData(
                        entryTitle = env.data.entryTitle,
                        badge = env.data.badge,
                        currentVipLevel = env.data.currentVipLevel,
                        dialog = env.data.toDailyGiftDialogState()
                    )
                )
            } else {
                // The fallback text is written as unicode escapes and appears only when
                // env.message is null.
                ApiResult.Err(
                    message = env.message ?: "\u83b7\u53d6\u6bcf\u65e5\u793c\u5305\u5931\u8d25",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // The exception is reported before the invalid-session test.
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Map the exception's subtype to a business error code and an HTTP status
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // Returning from the catch clause still runs the finally.
            return ApiResult.Err(message = e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // The generic fallback text is also written as unicode escapes here.
            return ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims the daily gift and returns the message, gift code, gift name and resulting button
     * state.
     */
    suspend fun claimAssociationDailyGift(): ApiResult<AssociationDailyGiftClaimData> {
        ClientVersionRuntime.requestStarted()
        try {
            val env = RestApi.claimDailyGift()
            return if (env.success && env.code == "0" && env.data != null) {
                // buttonState is matched to a GiftPackButtonState entry by exact, case-sensitive
                // name; a string that matches no entry falls back to Claimed.
                ApiResult.Ok(
                    AssociationDailyGiftClaimData(
                        message = env.data.message,
                        giftCode = env.data.giftCode,
                        giftName = env.data.giftName,
                        buttonState = GiftPackButtonState.entries.firstOrNull { it.name == env.data.buttonState }
                            ?: GiftPackButtonState.Claimed
                    )
                )
            } else {
                // The fallback text, in escaped form, is used only when the server sends no
                // message.
                ApiResult.Err(
                    message = env.message ?: "\u9886\u53d6\u6bcf\u65e5\u793c\u5305\u5931\u8d25",
                    toast = env.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Map the exception's subtype to a business error code and an HTTP status
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            val httpStatus = when (e) {
                is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            // The code and the status are taken from the subtype tables above.
            return ApiResult.Err(message = e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err(message = "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 读取开张签到状态。
     */
    suspend fun getOpeningCheckIn(): ApiResult<OpeningCheckInUiState> {
        // Reads the opening check-in state with the nested try layout; toOpeningCheckInUiState
        // does all the payload mapping.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.getOpeningCheckIn()
                if (env.success && env.code == "0" && env.data != null) {
                    // The mapper runs inside the inner try, so its failures become the generic
                    // Err.
                    ApiResult.Ok(env.data.toOpeningCheckInUiState())
                } else {
                    // No code is forwarded on envelope failure.
                    ApiResult.Err(
                        message = env.message ?: "获取开张签到失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was already reported,
                // interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 执行指定【开张】签到项。
     */
    suspend fun checkInOpeningPolicy(policyCode: String): ApiResult<OpeningCheckInUiState> {
        // policyCode is sent as given. The reply is mapped by the same toOpeningCheckInUiState as
        // getOpeningCheckIn, so both methods return a complete OpeningCheckInUiState.
        ClientVersionRuntime.requestStarted()
        try {
            return try {
                val env = RestApi.checkInOpeningPolicy(policyCode)
                if (env.success && env.code == "0" && env.data != null) {
                    // data is read after the null check in the condition above.
                    ApiResult.Ok(env.data.toOpeningCheckInUiState())
                } else {
                    ApiResult.Err(
                        message = env.message ?: "开张签到失败",
                        toast = env.toast,
                    )
                }
            } catch (e: FlowInterceptException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // Reporting comes before the abort check.
                ClientDiagnostics.report("safeApiResult", e)
                // An invalid token, or an unauthorized response once the session loss was already reported,
                // interrupts the flow instead of producing an error result.
                if (e is ApiException.UnauthorizedInvalidToken ||
                    (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                ApiResult.Err(
                    message = e.toUiMessage(),
                    code = when (e) {
                        is ApiException.AccountUnavailable -> "200007"
                        is ApiException.IpRestricted -> "200005"
                        is ApiException.SessionReplaced -> "200006"
                        is ApiException.WeatherChanged -> "200004"
                        else -> null
                    },
                    httpStatus = when (e) {
                        is ApiException.Unauthorized, is ApiException.UnauthorizedInvalidToken, is ApiException.AccountUnavailable, is ApiException.SessionReplaced -> 401
                        is ApiException.Forbidden, is ApiException.IpRestricted -> 403
                        is ApiException.Client -> e.status.value
                        is ApiException.Server -> e.status.value
                        else -> null
                    },
                )
            } catch (t: Throwable) {
                ClientDiagnostics.report("safeApiResult", t)
                ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * 餐馆相关 API 封装。
     */
    /**
     * 查询当前账号的金碟设施奖励状态。
     */
    suspend fun getGoldFacilityRewards(): ApiResult<RestaurantGoldFacilityRewardData> = safeApiResult {
        // This body runs inside safeApiResult, so the request markers and all exception handling
        // come from that helper; the body only maps the envelope.
        val response = RestApi.getGoldFacilityRewards()
        if (response.success && response.code == "0" && response.data != null) {
            val data = response.data
            // Each facility goes through toRestaurantGoldFacilityUi in server order; goldDishCount
            // and bonusPercent are copied as sent.
            ApiResult.Ok(
                RestaurantGoldFacilityRewardData(
                    goldDishCount = data.goldDishCount,
                    bonusPercent = data.bonusPercent,
                    facilities = data.facilities.map { it.toRestaurantGoldFacilityUi() }
                )
            )
        } else {
            // Envelope failures keep the server message and toast, with no code.
            ApiResult.Err(
                message = response.message ?: "获取专属设施奖励失败",
                toast = response.toast
            )
        }
    }

    /**
     * 领取指定商品对应的专属设施奖励。
     */
    suspend fun claimGoldFacilityReward(
        goodsCode: String
    ): ApiResult<RestaurantGoldFacilityRewardClaimResult> = safeApiResult {
        // goodsCode is forwarded unchanged; exceptions from this call are handled by safeApiResult
        // and toSafeApiResult.
        val response = RestApi.claimGoldFacilityReward(goodsCode)
        if (response.success && response.code == "0" && response.data != null) {
            val data = response.data
            // The claim result adds the server message to the same count, bonus and facility
            // fields as the read.
            ApiResult.Ok(
                RestaurantGoldFacilityRewardClaimResult(
                    message = data.message,
                    goldDishCount = data.goldDishCount,
                    bonusPercent = data.bonusPercent,
                    facilities = data.facilities.map { it.toRestaurantGoldFacilityUi() }
                )
            )
        } else {
            ApiResult.Err(
                message = response.message ?: "领取专属设施奖励失败",
                toast = response.toast
            )
        }
    }

    /**
     * Does the same work as getGoldFacilityRewards, but for honor badges and with the try and
     * catch written out instead of going through safeApiResult; for each kind of exception it
     * gives the same result that toSafeApiResult would.
     */
    suspend fun getGoldHonorBadgeRewards(): ApiResult<RestaurantGoldHonorBadgeRewardData> {
        ClientVersionRuntime.requestStarted()
        return try {
            // The response is checked the same way as every other call here.
            val resp = RestApi.getGoldHonorBadgeRewards()
            if (resp.success && resp.code == "0" && resp.data != null) {
                val data = resp.data
                // Each badge is mapped with toRestaurantGoldHonorBadgeUi in server order.
                ApiResult.Ok(
                    RestaurantGoldHonorBadgeRewardData(
                        goldDishCount = data.goldDishCount,
                        bonusPercent = data.bonusPercent,
                        honorBadges = data.honorBadges.map { it.toRestaurantGoldHonorBadgeUi() }
                    )
                )
            } else {
                // The message is passed positionally; there is no code.
                ApiResult.Err(
                    resp.message ?: "获取荣誉勋章奖励失败",
                    toast = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already notified, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // The message is computed before the abort check has passed, but it is used only when
            // no interrupt is thrown.
            val message = e.toUiMessage()
            // For example, IpRestricted gives "200005", while Client and Server give null here.
            val errorCode = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Session and account failures map to 401, and Forbidden or IP failures map to
            // 403. Client and Server exceptions keep their real HTTP status.
            val httpStatus = when (e) {
                is ApiException.Unauthorized,
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.SessionReplaced,
                is ApiException.AccountUnavailable -> 401
                is ApiException.Forbidden,
                is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            // The fixed text is returned with no code and no status.
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Claims the honor badge reward named by medalCode. The layout matches
     * getGoldHonorBadgeRewards, and the server message is added to the result.
     */
    suspend fun claimGoldHonorBadgeReward(medalCode: String): ApiResult<RestaurantGoldHonorBadgeRewardClaimResult> {
        ClientVersionRuntime.requestStarted()
        return try {
            // medalCode is forwarded unchanged.
            val resp = RestApi.claimGoldHonorBadgeReward(medalCode)
            if (resp.success && resp.code == "0" && resp.data != null) {
                val data = resp.data
                // The count, the bonus and the badge list come from the claim response, not from
                // an earlier read.
                ApiResult.Ok(
                    RestaurantGoldHonorBadgeRewardClaimResult(
                        message = data.message,
                        goldDishCount = data.goldDishCount,
                        bonusPercent = data.bonusPercent,
                        honorBadges = data.honorBadges.map { it.toRestaurantGoldHonorBadgeUi() }
                    )
                )
            } else {
                ApiResult.Err(
                    resp.message ?: "领取荣誉勋章奖励失败",
                    toast = resp.toast
                )
            }
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid token, or an unauthorized reply once the session loss was already notified, aborts the flow
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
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
                is ApiException.SessionReplaced,
                is ApiException.AccountUnavailable -> 401
                is ApiException.Forbidden,
                is ApiException.IpRestricted -> 403
                is ApiException.Client -> e.status.value
                is ApiException.Server -> e.status.value
                else -> null
            }
            ApiResult.Err(message, code = errorCode, httpStatus = httpStatus)
        } catch (t: Throwable) {
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }
}

// Unknown names fall back to SmallIcon.
private fun String.toGiftRedeemRenderMode(): GiftRedeemItemRenderMode =
    GiftRedeemItemRenderMode.entries.firstOrNull { it.name == this } ?: GiftRedeemItemRenderMode.SmallIcon
