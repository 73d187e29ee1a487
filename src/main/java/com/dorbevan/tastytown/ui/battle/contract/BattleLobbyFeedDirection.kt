/*
 * Three values tagging the direction of a battle lobby feed entry.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class BattleLobbyFeedDirection {
    AreaChanged,
    OtherToSelf,
    SelfToOther,
}
