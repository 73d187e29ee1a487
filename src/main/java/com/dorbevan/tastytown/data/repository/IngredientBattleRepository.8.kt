/*
 * Bridges the ingredient battle screens to the API service. Each public suspend function calls one
 * or more service endpoints, turns the DTOs into UI models with the given Context, and rethrows
 * failures as mapped API exceptions, except where a method falls back to null, an empty list or a
 * default value. load builds the whole starting IngredientBattleUiState from concurrent reads,
 * then swaps active battles for fresher detail views. The submit methods send a player command and
 * call syncBattle with the operation id and an optional row version only after the server accepts
 * it. Private helpers classify battle event lists and copy transient UI fields between states.
 */
package com.dorbevan.tastytown.data.repository

import android.content.Context
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import java.time.Instant
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Every constructor dependency except apiService has a default. Leaderboard metadata defaults to
 * an empty map, announced ids pass through unchanged, telemetry does nothing, time comes from
 * Instant.now(), and refreshLogin throws an IllegalStateException until a real lambda is supplied.
 */
@Suppress("RestrictedApi", "UNCHECKED_CAST")
class IngredientBattleRepository(
    private val apiService: IngredientBattleApiService,
    private val leaderboardMetadata: (Set<String>) -> Map<String, BattleLeaderboardMetadata?> = { emptyMap() },
    private val announcedAttribute: (Context, Set<String>) -> Set<String> = { _, ids -> ids },
    private val telemetry: IngredientBattleTelemetry = NoOpIngredientBattleTelemetry,
    private val clock: () -> Instant = { Instant.now() },
    private val refreshLogin: suspend () -> RefillStaminaResult = { error("IngredientBattle login required") },
) {
    private val recoveringStamina = MutableStateFlow(false)

    private data class ActionPayload(val espressoCup: Int?, val milkCarton: Int?, val banana: Int?)
    private data class Logout20Payload(
        val command: LogoutCommand,
        val recoverySource: LogoutRecoverySource?,
        val courtId: String?,
        val battleId: String?,
        val course: Int?,
        val reaction: Int?,
        val beforeStamina: Int?,
        val afterStamina: Int?,
    )

    // A failure in me, positions, battles or activeStorage surfaces at its await and cancels the
    // other reads through coroutineScope. A courts failure is mapped and thrown. Leaderboard,
    // health, season and detail failures degrade to empty or null values instead.
    suspend fun load(context: Context): IngredientBattleUiState = coroutineScope {
        val me = async { apiService.me().me }

        // Independent bootstrap reads are started concurrently.
        val positions = async {
            // associate keys positions by courtId, so if a court id repeats, the later entry
            // replaces the earlier one.
            apiService.listMyCourtPositions().positions.associate { it.courtId to CourtPosition(it.seasons.map { s -> BattleSeason(s.seasonId, s.courtPosition, s.seasonPoints) }) }
        }
        val battles = async { apiService.listMyBattles().battles.map { it.toModel(context) } }
        val activeStorage = async { apiService.activePrivateBattles().battles.map { it.toModel(context) } }
        // The leaderboard and court reads are not wrapped in async, so they run in order on this
        // coroutine while the started reads are in flight. A leaderboard failure gives an empty
        // list and is not reported.
        val leaderboard = runCatching { apiService.leaderboard().top.asLeaderboardEntries() }.getOrElse { emptyList() }
        val leaderboardHealth = async { runCatching { apiService.leaderboardHealth() }.getOrNull() }
        val season = async { runCatching { apiService.currentSeason().currentSeason.toModel(context) }.getOrNull() }
        // Unlike the other reads, a court failure aborts the whole load, because every state field
        // that depends on courts needs this list.
        val courts = runCatching { apiService.listCourts().courts.map { it.toModel(context) } }.getOrElse { throw it.asIngredientBattleApiException(context) }
        // Only the first active battle is fetched in detail. If it has no battleId, or the detail
        // call fails, the plain storage model is used instead, so activeBattles holds at most one
        // item.
        val activeDetail = activeStorage.await().firstOrNull()?.let { current ->
            current.battleId?.let { runCatching { apiService.battleDetail(it) }.getOrNull() }
        }
        val profile = me.await().profile
        // leaderboardDropped is true only when the health call succeeded and at least one
        // attribute reports status "DROPPED". A null response or null attributes give false. Both
        // leaderboard lookups receive the same de-duplicated set of user ids.
        val baseState = IngredientBattleUiState(
            stamina = profile.stamina,
            maxStamina = profile.maxStamina,
            staminaResetTime = profile.staminaResetAt.parseIngredientBattleInstant(),
            currentSeason = season.await(),
            courtPositions = positions.await(),
            courts = courts,
            activeBattles = listOfNotNull(activeDetail?.toModel(context) ?: activeStorage.await().firstOrNull()),
            battleHistory = battles.await(),
            leaderboard = leaderboard,
            leaderboardMetadataById = leaderboardMetadata(leaderboard.map { entry -> entry.userId }.toSet()),
            announcedLeaderboardInfoIds = announcedAttribute(context, leaderboard.map { entry -> entry.userId }.toSet()),
            leaderboardDropped = leaderboardHealth.await()?.attributes?.any { it.status == "DROPPED" } == true,
            selectedQuest = profile.selectedQuest?.toModel(context),
            definitionsVersion = selectDefinitionsVersion(courts.map { it.definitionsVersion }),
            usableUserCoupons = profile.usableUserCoupons,
        )
        // Re-fetches detail for active battles that have an id, a sealed last dice value and a
        // sealed action, capped at 10 parallel calls. Failed fetches become null and are dropped,
        // so each battle keeps its current model unless a fresh one arrived.
        val detailed = coroutineScope {
            baseState.activeBattles.filter { item -> item.battleId != null && item.myPlayer?.sealedMyLastDiceValue != null && item.sealedMyAction != null }
                .take(10)
                .map { item -> async { runCatching { apiService.battleDetail(checkNotNull(item.battleId)) }.getOrNull()?.toModel(context)?.let { item.battleId to it } } }
                .awaitAll().filterNotNull().toMap()
        }
        // Entries are matched by battleId. For example, if battle "b1" came back refreshed, the
        // battle with that id is replaced and all others stay as built.
        if (detailed.isEmpty()) baseState else baseState.copy(activeBattles = baseState.activeBattles.map { detailed[it.battleId] ?: it })
    }

    suspend fun fetchCourtsBootstrap(context: Context): IngredientBattleCourtsBootstrapResponse =
        withContext(Dispatchers.IO) {
            // The service call returns a Result-style wrapper, and a failure in it is rethrown as
            // the mapped API exception on the IO dispatcher.
            apiService.getIngredientBattleCourtsBootstrapCourtsBootstrapGet()
                .getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
        }

    suspend fun fetchLeaderboardAnnouncement(context: Context): IngredientBattleLeaderboardAnnouncementResponse =
        withContext(Dispatchers.IO) {
            apiService.getIngredientBattleLeaderboardAnnouncementMeLeaderboardAnnouncementGet()
                .getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
        }

    // A throw mistake or a closed catch window, reduced to its id, time, ingredient, optional
    // reaction speed, and whether the server ended it.
    private data class CatchableReaction(val id: String, val atMs: Long, val ingredientId: String?, val speedMs: Long?, val isServerEnd: Boolean)

    // True if any event is a force_end, or a status change to accepted_draw, deadlock_refunded or
    // forfeit. An empty list gives false.
    private fun List<BattleEventDto>.forcedEnd(): Boolean =
        any { event ->
            event.kind == "force_end"
                || (event.kind == "status_changed" && (event.status == "accepted_draw" || event.status == "deadlock_refunded" || event.status == "forfeit"))
        }

    // Counts an event as an accepted sealed action when it has no playerId and its kind is none of
    // dice_rolled, status_changed, force_end or turn_timed_out.
    private fun List<BattleEventDto>.sealedActionAccepted(): Boolean = any { event ->
        event.playerId == null
            && event.kind != "dice_rolled"
            && event.kind != "status_changed"
            && event.kind != "force_end"
            && event.kind != "turn_timed_out"
    }

    // Sealed dice count as accepted only through a dice_rolled event that carries no playerId.
    private fun List<BattleEventDto>.sealedDiceAccepted(): Boolean = any { event ->
        event.playerId == null && event.kind == "dice_rolled"
    }

    // Events without an eventId are skipped. throw_mistake keeps its reactionMs as the speed,
    // while catch_opportunity_ended has no speed and is flagged as a server end. sortedBy is
    // stable, so reactions with equal atMs keep their input order.
    private fun List<BattleEventDto>.catchableReactions(): List<CatchableReaction> =
        mapNotNull { event ->
            val eventId = event.eventId ?: return@mapNotNull null
            when (event.kind) {
                "throw_mistake" -> CatchableReaction(eventId, event.atMs, event.ingredientId, event.reactionMs, false)
                "catch_opportunity_ended" -> CatchableReaction(eventId, event.atMs, event.ingredientId, null, true)
                else -> null
            }
        }.sortedBy { it.atMs }

    private fun BattleActionResultDto.isForcedOutcome(): Boolean = forcedEnd()

    // A null events list is treated as empty, so the result is false.
    private fun BattleActionResultDto.forcedEnd(): Boolean =
        events.orEmpty().forcedEnd()

    // Keeps the receiver's data but carries over the ten listed prompt, hazard, countdown, popup
    // and pending-catch fields from the other state, so rebuilding a state does not reset them.
    private fun IngredientBattleUiState.copyRuntimeState(from: IngredientBattleUiState): IngredientBattleUiState =
        copy(
            throwPrompt = from.throwPrompt,
            catchHazard = from.catchHazard,
            throwHazardCountdownMs = from.throwHazardCountdownMs,
            pendingCatchEventId = from.pendingCatchEventId,
            catchCountdownMs = from.catchCountdownMs,
            settlementPopup = from.settlementPopup,
            securedSlotPopup = from.securedSlotPopup,
            catchLockUntilMs = from.catchLockUntilMs,
            pendingCatchTargetId = from.pendingCatchTargetId,
            pendingSettlementVersion = from.pendingSettlementVersion,
        )

    // Overlays the six outcome-display fields from the other state. settlementPopup is carried by
    // this helper and also by copyRuntimeState.
    private fun IngredientBattleUiState.preserveOutcomeShell(from: IngredientBattleUiState): IngredientBattleUiState =
        copy(
            settlementPopup = from.settlementPopup,
            counterNoticePopup = from.counterNoticePopup,
            courseText = from.courseText,
            myStatusText = from.myStatusText,
            targetStatusText = from.targetStatusText,
            currentTargetActionsSealed = from.currentTargetActionsSealed,
        )

    // Any failure, including one thrown by the model mapping, is rethrown as the mapped API
    // exception.
    suspend fun fetchBattleDetail(context: Context, battleId: String): IngredientBattleCourtBattleUiState? = withContext(Dispatchers.IO) {
        runCatching { apiService.battleDetail(battleId).toModel(context) }
            .getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun createBattle(
        challengerId: String,
        targetId: String,
        courtId: String,
        context: Context,
        matchmakingFlow: String,
        operationId: String,
    ): IngredientBattleCommandResult = withContext(Dispatchers.IO) {
        // operationId is sent as the request id. The message prefers the server message, then the
        // error code, then a fixed fallback. The battle model is null when the response has none.
        runCatching {
            val response = apiService.createBattle(
                CreateBattleRequest(
                    challengerId = challengerId,
                    targetId = targetId,
                    courtId = courtId,
                    matchmakingFlow = matchmakingFlow,
                    requestId = operationId,
                )
            )
            IngredientBattleCommandResult(response.ok, response.message ?: response.errorCode ?: "대결 생성 결과를 확인했습니다.", response.battle?.toModel(context))
        }.getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun fetchTimelineOnly(context: Context, battleId: String): IngredientBattleTimelineOnlyState? = withContext(Dispatchers.IO) {
        // Any failure, including mapping, returns null instead of throwing, so callers cannot tell
        // an error from an empty timeline.
        runCatching { apiService.timeline(battleId).asIngredientBattleTimelineOnlyState(context) }.getOrElse { null }
    }

    // Doubles from 500 ms and caps the shift at 3. Failures 0, 1 and 2 give 500, 1000 and 2000 ms,
    // and 3 or more give 4000 ms.
    private fun timelineRetryDelayMs(failures: Int): Long = minOf(4_000L, 500L shl failures.coerceAtMost(3))

    suspend fun submitHandDice(
        operationId: String,
        battleId: String,
        state: IngredientBattleUiState,
        force: Boolean,
        context: Context,
    ): ActionResult? = withContext(Dispatchers.IO) {
        // Parsed as (not force and dice disabled) or rolling. A roll in progress therefore returns
        // null even when force is true, while force alone bypasses the disabled check.
        if (!force && !state.activeDice.handDiceEnabled || state.activeDice.isRolling) return@withContext null
        runCatching {
            // The visual outcome is computed locally before the network call, so it is ready
            // whether or not the seal succeeds.
            val visual = listOf(1, 1).asIngredientBattleDiceOutcome(state.activeDice.throwPower, state.activeDice.distortionModeActive, listOf(visualGen.nextInt(3, 10), visualGen.nextInt(3, 9)))
            val response = apiService.sealDice(battleId, DiceDto(1, 1), operationId)
            // A rejected seal returns the server message, or a fixed fallback, along with the
            // unchanged state and no stamina.
            if (!response.ok) return@runCatching ActionResult(response.message ?: "주사위를 여는 대결장소에 도달해야 합니다.", state)
            syncBattle(BattleSyncRequest(operationId, battleId, null))
            val syncedState = state.copy(me = null)
            // On success, the returned state carries the locally built dice outcome, and stamina
            // comes from the response's staminaAfter.
            ActionResult(
                "굴림 결과",
                syncedState.copy(activeDice = syncedState.activeDice.copy(outcome = visual)),
                response.staminaAfter,
            )
        }.getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun submitThrowVector(
        operationId: String,
        battleId: String,
        state: IngredientBattleUiState,
        startTimestampMs: Long,
        endTimestampMs: Long,
        assistDragEnabled: Boolean,
        context: Context,
    ): IngredientBattleFaultSubmission? = withContext(Dispatchers.IO) {
        // Returns null without a network call when no throw prompt is shown.
        if (!state.throwPrompt.visible) return@withContext null
        runCatching {
            val response = apiService.submitThrow(
                eventId = battleId,
                slot = nextSlot(),
                request = ThrowVectorDto(
                    faultAttemptId = state.throwPrompt.faultAttemptId.orEmpty(),
                    startedAtClientMs = startTimestampMs,
                    submittedAtClientMs = endTimestampMs,
                    assistDragEnabled = assistDragEnabled,
                ),
            )
            val throwOutcome = response.throwOutcome
            if (response.ok && throwOutcome != null) {
                // The row version prefers the outcome's own value, then the response's value
                // prefixed with the battle id. For example, battle "b7" with row version 12 gives
                // "b7:12". If neither exists, null is passed.
                syncBattle(BattleSyncRequest(operationId, battleId, throwOutcome.rowVersion ?: response.rowVersion?.let { "$battleId:${response.rowVersion}" }))
                return@runCatching IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "투척 결과를 처리했습니다.", throwOutcome.status, throwOutcome.nearMiss)
            }
            // A rejected response, or one without a throw outcome, returns only a message, with no
            // status and no sync.
            IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "투척 결과를 처리했습니다.")
        }.getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun submitCatchVector(
        operationId: String,
        battleId: String,
        timedOut: Boolean,
        state: IngredientBattleUiState,
        startTimestampMs: Long,
        endTimestampMs: Long,
        assistDragEnabled: Boolean,
        context: Context,
    ): IngredientBattleFaultSubmission? = withContext(Dispatchers.IO) {
        // The event id comes from the timeline's catch boundary, falling back to the pending catch
        // id in state. If neither exists, the method returns null.
        val pendingEventId = state.battleTimeline.catchBoundary.eventId ?: state.pendingCatchEventId ?: return@withContext null
        // Rejects locally, without a network call, when the submit time passes the settlement
        // deadline or the boundary is not opened or timeout_penalty_applied. For example, a
        // deadline of 5000 and an end time of 5001 give the closed message.
        if (endTimestampMs > state.battleTimeline.catchBoundary.settlementDeadlineMs || state.battleTimeline.catchBoundary.status !in setOf("opened", "timeout_penalty_applied")) return@withContext IngredientBattleFaultSubmission("이미 마감된 포착입니다.")
        runCatching {
            val response = when {
                // A timeout wraps the timeout endpoint's outcome in a synthetic response marked ok
                // with a fixed message. If openAtMs is missing, the submit end time is used
                // instead.
                timedOut -> IngredientBattleCommandResponseDto(
                    ok = true,
                    message = "포착 시간 초과를 처리했습니다.",
                    catchOutcome = apiService.timeoutCatchWindow(
                        eventId = pendingEventId,
                        slot = nextSlot(),
                        request = CatchTimeoutRequestDto(state.battleTimeline.catchBoundary.openAtMs ?: endTimestampMs),
                    ).outcome,
                )
                else -> {
                    apiService.submitCatch(
                        eventId = pendingEventId,
                        slot = nextSlot(),
                        request = CatchVectorDto(
                            faultAttemptId = state.throwPrompt.faultAttemptId.orEmpty(),
                            startedAtClientMs = startTimestampMs,
                            submittedAtClientMs = endTimestampMs,
                            assistDragEnabled = assistDragEnabled,
                        ),
                    )
                }
            }
            val catchOutcome = response.catchOutcome
            // The sync and the status are reported only when the server accepted the catch and
            // returned an outcome. The row version is chosen the same way as for throws.
            if (response.ok && catchOutcome != null) {
                syncBattle(BattleSyncRequest(operationId, battleId, catchOutcome.rowVersion ?: response.rowVersion?.let { "$battleId:${response.rowVersion}" }))
                IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "포착 결과를 처리했습니다.", catchOutcome.status)
            } else {
                IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "포착 결과를 처리했습니다.")
            }
        }.getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun submitBasketPlacement(
        operationId: String,
        battleId: String,
        x: Double,
        y: Double,
        visualLabId: String?,
        context: Context,
    ): IngredientBattleFaultSubmission? = withContext(Dispatchers.IO) {
        runCatching {
            val response = apiService.placeBasket(battleId, BasketPlacementDto(x, y, visualLabId), operationId)
            // Only an accepted placement triggers a sync with no row version. Accepted and
            // rejected placements get different fallback messages.
            if (response.ok) {
                syncBattle(BattleSyncRequest(operationId, battleId, null))
                IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "바구니 배치를 저장했습니다.")
            } else {
                IngredientBattleFaultSubmission(response.message ?: response.errorCode ?: "바구니 배치 결과를 확인했습니다.")
            }
        }.getOrElse { throwable -> throw throwable.asIngredientBattleApiException(context) }
    }

    suspend fun suggestBasketPlacement(battleId: String): VisualLabDto? = withContext(Dispatchers.IO) {
        // getOrDefault takes a value rather than a lambda, so the fallback seed is drawn on every
        // call, even when the service succeeds. Its resetSeed lies in 1 until Int.MAX_VALUE.
        runCatching { apiService.basketPlacementSuggestion(battleId).request }.getOrDefault(VisualLabDto(resetSeed = Random(alternateResetSeed()).nextInt(1, Int.MAX_VALUE)))
    }

    // No withContext is used here, so the call runs on the caller's dispatcher, and failures are
    // mapped and thrown.
    suspend fun battleResult(battleId: String, context: Context): BattleResultUiState =
        runCatching { apiService.battleResult(battleId).toModel(context) }.getOrElse { throw it.asIngredientBattleApiException(context) }

    suspend fun battleReplay(battleId: String, context: Context): BattleReplayUiState =
        runCatching { apiService.battleReplay(battleId).toModel(context) }.getOrElse { throw it.asIngredientBattleApiException(context) }

    // Never throws a mapped API exception: service errors become user messages. Known error codes
    // map to two fixed texts, and other codes use the server message or a fallback.
    suspend fun setBrickBackEnabled(
        eventId: String,
        enabled: Boolean,
        context: Context,
    ): BrickBackActionResult? =
        runCatching {
            val response = apiService.setBrickBack(eventId, BrickBackRequest(enabled = enabled))
            BrickBackActionResult(
                message = when (response.errorCode) {
                    "brick_back_requires_opened_event" -> "직전 실패 턴의 숨김 위치 중 하나를 먼저 탭해 주세요."
                    "brick_back_already_applied", "brick_back_too_late", "brick_back_locked" -> "벽돌 되치기를 사용할 수 없습니다."
                    else -> response.message ?: "벽돌 되치기 결과를 확인했습니다."
                },
                recordIds = response.highlightRecordIds,
            )
        }.getOrElse { throwable ->
            val exception = throwable.asIngredientBattleApiException(context)
            // Missing and login-required sessions share the generic unavailable text. Every other
            // exception shows its own message. No record ids are returned on failure.
            BrickBackActionResult(
                message = when (exception) {
                    is ApiException.MissingSession -> "벽돌 되치기를 사용할 수 없습니다."
                    is ApiException.LoginRequired -> "벽돌 되치기를 사용할 수 없습니다."
                    is ApiException.SessionExpired -> exception.message
                    is ApiException.Server -> exception.message
                    else -> exception.message
                },
                recordIds = emptySet(),
            )
        }

    // stamina stays null unless the server reported the value after the action.
    data class ActionResult(
        val message: String,
        val nextState: IngredientBattleUiState,
        val stamina: Int? = null,
    )

    // recordIds holds the highlight record ids from a successful call and is empty on failure.
    data class BrickBackActionResult(
        val message: String,
        val recordIds: Set<String>,
    )

}
