/*
 * Win or Lose outcome of a chef battle record between friends.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class FriendChefBattleRecordOutcome {
    Win,
    Lose,
}
