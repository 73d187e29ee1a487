/*
 * Builds the battle lobby's default texts and arena type from the player's rank, the rule config
 * and the zone. The rank rule never yields Arena, while the title and subtitle helpers give fixed
 * text for every arena type.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyRuleConfigUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyZone

// Players ranked below the configured maximum start in the entry challenge.
internal fun defaultArenaTypeByRank(myRank: Int, ruleConfig: BattleLobbyRuleConfigUi): BattleLobbyArenaType =
    if (ruleConfig.hasRankConfig && myRank > ruleConfig.safeMaxRankCount) {
        // Both a rank config and a strictly greater rank are needed: with a safe max of 100, rank
        // 101 lands here, while rank 100 falls to ZoneRank.
        BattleLobbyArenaType.EntryChallenge
    } else {
        BattleLobbyArenaType.ZoneRank
    }

internal fun defaultZoneTitle(arenaType: BattleLobbyArenaType, zone: BattleLobbyZone): String =
    when (arenaType) {
        BattleLobbyArenaType.EntryChallenge -> "赛厨大厅 " + zone.label + " · 入榜挑战"
        BattleLobbyArenaType.ZoneRank -> "赛厨大厅 " + zone.label
        BattleLobbyArenaType.Arena -> zone.label.replace("区", "") + "擂台区"
    }

internal fun defaultZoneSubtitle(arenaType: BattleLobbyArenaType): String =
    when (arenaType) {
        BattleLobbyArenaType.EntryChallenge -> "入榜挑战"
        BattleLobbyArenaType.ZoneRank -> "可挑战排名高于自己的玩家"
        BattleLobbyArenaType.Arena -> "可挑战排名高于自己的所有玩家"
    }

internal fun defaultBackToZoneButtonText(zone: BattleLobbyZone): String = "返回" + zone.label

internal fun defaultFooterHint(): String = "排行略有延迟，请及时刷新"
