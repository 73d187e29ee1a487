/*
 * Looks up a lobby zone by exact area code.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * The first matching entry wins, and no match returns Rookie.
 */
fun battleLobbyZoneByCode(areaCode: String): BattleLobbyZone =
    BattleLobbyZone.entries.firstOrNull { it.areaCode == areaCode } ?: BattleLobbyZone.Rookie
