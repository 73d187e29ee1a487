/*
 * Holds everything the battle lobby screen shows as one immutable snapshot: the runtime status,
 * the loading, error and submitting flags, the player's profile, the rule and area configuration,
 * the zone and arena selection, the remaining challenge counts and cooldown, and the player lists
 * and feed. Several defaults are computed from earlier constructor parameters. The zone comes from
 * my.areaCode, and arenaSelectedZone starts equal to zone. The arena type comes from my.myRank and
 * ruleConfig, and the title, subtitle and button text then come from arenaType and zone.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyAreaUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyRuleConfigUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyTopPlayerUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyZone
import com.dorbevan.tastytown.ui.battle.contract.battleLobbyZoneByCode

/**
 * Kotlin lets a default value read only parameters declared before it, so my, ruleConfig, zone and
 * arenaType must stay ahead of the fields that depend on them. These defaults run only at
 * construction. A copy() call keeps the current derived values, so copying with a new my does not
 * change zone or arenaType unless they are passed too.
 */
data class BattleLobbyLobbyUiState(
    val challengeAllowed: Boolean = false,
    val runtimeStatus: String = "",
    val runtimeMessage: String = "",
    val runtimeServerTime: String = "",
    val nextTransitionTime: String? = null,
    val areaConfigVersion: Long = 0L,
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val error: String? = null,
    val rankingLoading: Boolean = false,
    val rankingError: String? = null,
    val submitting: Boolean = false,
    val broadcastMessages: List<TownTextContentDto> = emptyList(),
    val broadcastIconUrl: String = "",
    val my: BattleLobbyMyProfileUi = BattleLobbyMyProfileUi(),
    val ruleConfig: BattleLobbyRuleConfigUi = BattleLobbyRuleConfigUi(),
    val areaConfigs: List<BattleLobbyAreaUi> = emptyList(),
    val zone: BattleLobbyZone = battleLobbyZoneByCode(my.areaCode),
    val arenaSelectedZone: BattleLobbyZone = zone,
    val arenaType: BattleLobbyArenaType = defaultArenaTypeByRank(my.myRank, ruleConfig),
    val arenaPager: BattleLobbyArenaPagerUiState = BattleLobbyArenaPagerUiState(),
    val zoneTitle: String = defaultZoneTitle(arenaType, zone),
    val zoneSubtitle: String = defaultZoneSubtitle(arenaType),
    val backToZoneButtonText: String = defaultBackToZoneButtonText(zone),
    val footerHint: String = defaultFooterHint(),
    val dailyBaseRemainingCount: Int = 0,
    val chefBattleTokenRemainingCount: Int = 0,
    val chefBattleTokenGoodsCode: String = "",
    val chefBattleTokenIconUrl: String = "",
    val dailyTotalRemainingCount: Int = 0,
    val arenaRemainingCount: Int = 0,
    val cooldownRemainingSeconds: Int = 0,
    val pendingTokenChallenge: BattleLobbyTokenChallengeUi? = null,
    val topPlayers: List<BattleLobbyTopPlayerUi> = emptyList(),
    val entryChallengePlayers: List<BattleLobbyTopPlayerUi> = emptyList(),
    val arenaPlayers: List<BattleLobbyTopPlayerUi> = emptyList(),
    val feed: List<BattleLobbyFeedItemUi> = emptyList(),
    val feedMoreDialog: BattleLobbyFeedMoreDialogUiState = BattleLobbyFeedMoreDialogUiState()
)
