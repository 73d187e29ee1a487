/*
 * Loads the chef battle lobby, its ranking, the rules, the feed, battle records and battle starts
 * through HallChefBattleApi, and turns each reply into an ApiResult for the UI layer. Every public
 * method calls ClientVersionRuntime.requestStarted before its request and requestFinished in a
 * finally block, so each start is paired with a finish even when the call throws. A reply counts
 * as success only when success is true, code is "0" and data is non-null. Thrown errors go through
 * safeApiResult, which rethrows flow interceptions and cancellations and turns everything else
 * into ApiResult.Err. getPage chains the page request and the ranking request, and retries once
 * when the area has changed.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.HallChefBattleApi
import com.dorbevan.tastytown.data.network.mapper.applyRankingToLobby
import com.dorbevan.tastytown.data.network.mapper.applyToLobby
import com.dorbevan.tastytown.data.network.mapper.toBattleRecordDetailUi
import com.dorbevan.tastytown.data.network.mapper.toFeedItemUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaSortOrder
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedMoreResultUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyLobbyUiState
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection

import java.util.concurrent.CancellationException

/**
 * Has no fields, so calls share no state here beyond what ClientVersionRuntime and TokenManager
 * keep.
 */
class HallChefBattleRepository {
    /**
     * Builds rules content from the server sections, copied one-to-one into ExplanationSection.
     */
    suspend fun getRules(): ApiResult<ExplanationContent> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = HallChefBattleApi.getRules()
            // Any one failed condition gives an Err with the server message, or the default text
            // if that message is null. For example, success = true with code "1002" still yields
            // Err with code "1002".
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "获取赛厨规则失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            } else {
                // If data has an unexpected type, reading it throws, the Throwable catch takes over,
                // and it becomes the generic error result.
                val data = envelope.data
                ApiResult.Ok(
                    ExplanationContent(
                        title = data.title.ifBlank { "赛厨规则" },
                        sections = data.sections.map { ExplanationSection(title = it.title, items = it.items) }
                    )
                )
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Loads the lobby page, then loads the ranking for the lobby that was just received. sortOrder
     * and onlyChallengeable default to the values already in current.arenaPager.
     */
    suspend fun getPage(
        current: BattleLobbyLobbyUiState,
        page: Int = 1,
        sortOrder: BattleLobbyArenaSortOrder = current.arenaPager.sortOrder,
        onlyChallengeable: Boolean = current.arenaPager.onlyChallengeable,
        preserveDisplayState: Boolean = false,
        retryAreaChange: Boolean = true
    ): ApiResult<HallChefBattlePageData> {
        ClientVersionRuntime.requestStarted()
        // The result is stored rather than returned directly, so the retry check below runs after
        // this attempt's finally block.
        val result = try {
            val pageEnvelope = HallChefBattleApi.getPage()
            if (!pageEnvelope.success || pageEnvelope.code != "0" || pageEnvelope.data == null) {
                ApiResult.Err(
                    message = pageEnvelope.message ?: "获取赛厨大厅失败",
                    toast = pageEnvelope.toast,
                    code = pageEnvelope.code
                )
            } else {
                // Merges the fresh page into the current state, and preserveDisplayState is passed
                // through unchanged. From here on, ranking parameters come from this new lobby,
                // not from current.
                val baseLobby = pageEnvelope.data.applyToLobby(
                    current = current,
                    preserveDisplayState = preserveDisplayState
                )
                // The requested page is kept only if the area config version, zone and arena type
                // all match the current state. For example, a request for page 3 after the zone
                // changed fetches page 1 instead.
                val targetPage = if (current.areaConfigVersion == baseLobby.areaConfigVersion &&
                    current.zone == baseLobby.zone &&
                    current.arenaType == baseLobby.arenaType
                ) {
                    page
                } else {
                    1
                }
                val rankingEnvelope = HallChefBattleApi.getRanking(
                    areaConfigVersion = baseLobby.areaConfigVersion,
                    currentAreaCode = baseLobby.my.areaCode,
                    page = targetPage,
                    sortOrder = sortOrder.toApiSortOrder(),
                    onlyChallengeable = onlyChallengeable,
                    mode = baseLobby.rankingMode(),
                    areaCode = baseLobby.rankingAreaCode()
                )
                if (!rankingEnvelope.success || rankingEnvelope.code != "0" || rankingEnvelope.data == null) {
                    ApiResult.Err(
                        message = rankingEnvelope.message ?: "获取赛厨大厅排行失败",
                        toast = rankingEnvelope.toast,
                        code = rankingEnvelope.code
                    )
                } else {
                    val ranking = rankingEnvelope.data
                    // The ranking must describe the same config version and area code it was
                    // requested for. A mismatch is turned into code 780010, so the retry below can
                    // fire.
                    if (ranking.areaConfigVersion != baseLobby.areaConfigVersion || ranking.currentAreaCode != baseLobby.my.areaCode) {
                        ApiResult.Err(
                            message = "赛区已调整，请刷新大厅",
                            code = "780010"
                        )
                    } else {
                        ApiResult.Ok(
                            HallChefBattlePageData(
                                lobby = ranking.applyRankingToLobby(
                                    current = baseLobby
                                )
                            )
                        )
                    }
                }
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }

        // Only codes 780010 and 780011 trigger a retry, and at most once, because the retry passes
        // retryAreaChange = false. It restarts on page 1 without preserved display state. Sort
        // order and the challengeable filter keep the values requested for this call.
        // The first attempt's requestFinished has already run in its finally
        // block, so the retry opens its own bracket and the two never nest.
        return if (retryAreaChange && result is ApiResult.Err && result.code in setOf("780010", "780011")) {
            getPage(
                current = current,
                page = 1,
                sortOrder = sortOrder,
                onlyChallengeable = onlyChallengeable,
                preserveDisplayState = false,
                retryAreaChange = false
            )
        } else {
            result
        }
    }

    /**
     * Refreshes only the ranking, using parameters taken from current, and never fetches the lobby
     * page. A mismatch returns 780010 directly to the caller, because this method has no retry.
     */
    suspend fun getRanking(
        current: BattleLobbyLobbyUiState,
        page: Int,
        sortOrder: BattleLobbyArenaSortOrder,
        onlyChallengeable: Boolean
    ): ApiResult<BattleLobbyLobbyUiState> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = HallChefBattleApi.getRanking(
                areaConfigVersion = current.areaConfigVersion,
                currentAreaCode = current.my.areaCode,
                page = page,
                sortOrder = sortOrder.toApiSortOrder(),
                onlyChallengeable = onlyChallengeable,
                mode = current.rankingMode(),
                areaCode = current.rankingAreaCode()
            )
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "获取赛厨大厅排行失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            } else {
                val ranking = envelope.data
                // Compares against current, not a fresh lobby, so stale local state after an area
                // change shows up here as the 780010 error.
                if (ranking.areaConfigVersion != current.areaConfigVersion || ranking.currentAreaCode != current.my.areaCode) {
                    ApiResult.Err(message = "赛区已调整，请刷新大厅", code = "780010")
                } else {
                    // applyRankingToLobby merges the ranking into current to produce the new lobby
                    // state.
                    ApiResult.Ok(ranking.applyRankingToLobby(current))
                }
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * The filter is sent as given, and each feed item is mapped through toFeedItemUi in its
     * original order.
     */
    suspend fun getDynamics(filter: String): ApiResult<BattleLobbyFeedMoreResultUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = HallChefBattleApi.getDynamics(filter)
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "获取赛厨动态失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            } else {
                val data = envelope.data
                ApiResult.Ok(
                    BattleLobbyFeedMoreResultUi(
                        hintText = data.hintText,
                        items = data.items.map { it.toFeedItemUi() }
                    )
                )
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Every parameter except opponentNameFallback goes to the server, and the fallback is used
     * only when mapping the reply.
     */
    suspend fun start(
        areaConfigVersion: Long,
        currentAreaCode: String,
        targetRestId: Long,
        targetRankNo: Int,
        targetRankVersion: Long,
        challengeType: String,
        opponentNameFallback: String
    ): ApiResult<AssetOperationResult<BattleRecordDetailUi>> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = HallChefBattleApi.start(
                areaConfigVersion = areaConfigVersion,
                currentAreaCode = currentAreaCode,
                targetRestId = targetRestId,
                targetRankNo = targetRankNo,
                targetRankVersion = targetRankVersion,
                challengeType = challengeType
            )
            // On failure no assets are returned; the caller gets only the message, toast and code.
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "发起赛厨失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            } else {
                val detail = envelope.data
                // Starting a battle shows the energy change and animates the judge comments, and
                // the caller supplies the opponent fallback name. Returned assets travel alongside
                // the detail.
                ApiResult.Ok(
                    assetOperation(
                        data = detail.toBattleRecordDetailUi(
                            opponentNameFallback = opponentNameFallback,
                            judgeCommentsAnimated = true,
                            showEnergyChange = true
                        ),
                        assets = detail.assets
                    )
                )
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    /**
     * Fetches one battle record by recordId.
     */
    suspend fun getDetail(recordId: Long): ApiResult<BattleRecordDetailUi> {
        ClientVersionRuntime.requestStarted()
        return try {
            val envelope = HallChefBattleApi.getDetail(recordId)
            if (!envelope.success || envelope.code != "0" || envelope.data == null) {
                ApiResult.Err(
                    message = envelope.message ?: "获取赛厨详情失败",
                    toast = envelope.toast,
                    code = envelope.code
                )
            } else {
                // A plain detail lookup uses a fixed fallback opponent name and neither animates
                // the judge comments nor shows the energy change.
                ApiResult.Ok(
                    envelope.data.toBattleRecordDetailUi(
                        opponentNameFallback = "赛厨对手",
                        judgeCommentsAnimated = false,
                        showEnergyChange = false
                    )
                )
            }
        } catch (error: Throwable) {
            safeApiResult(error)
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // Flow interceptions and cancellations pass through; API errors map to codes and HTTP status; anything else becomes a generic error.
    private fun safeApiResult(error: Throwable): ApiResult.Err {
        // Interceptions and cancellations are checked first, so they are rethrown without being
        // reported. Because kotlinx coroutine cancellation is a typealias of
        // java.util.concurrent.CancellationException on the JVM, coroutine cancellation is
        // rethrown too.
        when (error) {
            is FlowInterceptException -> throw error
            is CancellationException -> throw error
            is ApiException -> {
                // The report happens before the token check, so invalid-token errors are also
                // reported before they become a FlowInterceptException.
                ClientDiagnostics.report("safeApiResult", error)
                // UnauthorizedInvalidToken always ends the flow. A plain Unauthorized ends it only
                // after TokenManager reports the invalid session was already notified; otherwise
                // it becomes an Err with httpStatus 401 and no code.
                if (error is ApiException.UnauthorizedInvalidToken ||
                    (error is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
                ) {
                    throw FlowInterceptException("invalid_token")
                }
                // Only four exception kinds get a business code, and every other kind gets null.
                // None of these codes are 780010 or 780011, so errors mapped here never trigger
                // the getPage retry.
                val code = when (error) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                }
                // Client and Server errors carry their real HTTP status, so a Server error with
                // 503 gives 503. The auth-related kinds are fixed at 401 or 403.
                val httpStatus = when (error) {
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
                // The message comes from toUiMessage, not from any server envelope.
                return ApiResult.Err(
                    message = error.toUiMessage(),
                    code = code,
                    httpStatus = httpStatus
                )
            }
            else -> {
                // Unexpected errors get a generic message with no code and no HTTP status, so
                // callers cannot tell them apart by code.
                ClientDiagnostics.report("safeApiResult", error)
                return ApiResult.Err(message = "服务器开小差了，请稍后再试")
            }
        }
    }

    /**
     * Converts the sort order to the string form the ranking API expects.
     */
    private fun BattleLobbyArenaSortOrder.toApiSortOrder(): String = when (this) {
        BattleLobbyArenaSortOrder.Asc -> "ASC"
        BattleLobbyArenaSortOrder.Desc -> "DESC"
    }

    /**
     * EntryChallenge and ZoneRank both ask for the zone ranking; only Arena uses the arena
     * ranking.
     */
    private fun BattleLobbyLobbyUiState.rankingMode(): String = when (arenaType) {
        BattleLobbyArenaType.Arena -> "ARENA"
        BattleLobbyArenaType.EntryChallenge,
        BattleLobbyArenaType.ZoneRank -> "ZONE_RANK"
    }

    /**
     * Only Arena sends an area code, taken from the selected arena zone. The other types send null
     * and rely on currentAreaCode.
     */
    private fun BattleLobbyLobbyUiState.rankingAreaCode(): String? = when (arenaType) {
        BattleLobbyArenaType.Arena -> arenaSelectedZone.areaCode
        BattleLobbyArenaType.EntryChallenge,
        BattleLobbyArenaType.ZoneRank -> null
    }
}
