/*
 * Feed dialog filter whose uppercased name, ALL, is sent to the dynamics request.
 */
package com.dorbevan.tastytown.ui.battle.state

enum class BattleLobbyFeedDialogFilter {
    All,
}
