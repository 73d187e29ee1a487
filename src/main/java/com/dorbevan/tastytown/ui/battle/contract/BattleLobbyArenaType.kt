/*
 * Which ranking the lobby shows; each maps to its own challenge type string.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class BattleLobbyArenaType {
    EntryChallenge,
    ZoneRank,
    Arena,
}
