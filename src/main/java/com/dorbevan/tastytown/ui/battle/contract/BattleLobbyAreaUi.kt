/*
 * A lobby area's display state, closed by default.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleLobbyAreaUi(
    val opened: Boolean = false,
    val statusText: String = "",
    val areaCode: String = "ROOKIE",
    val areaName: String = "新手区",
    val levelRange: String = "",
) {
    /**
     * Computed at construction, so each copy recomputes it; unknown area codes fall back to
     * Rookie.
     */
    val zone: BattleLobbyZone = battleLobbyZoneByCode(areaCode)
}
