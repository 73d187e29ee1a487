package com.dorbevan.tastytown.ui.battle.contract

/**
 * The zones of the chef battle lobby; areaCode is the server's area code, label the zone's name.
 */
enum class BattleLobbyZone(val areaCode: String, val label: String) {
    Rookie("ROOKIE", "新手区"),
}
