/*
 * The two possible outcomes of a battle record: Win or Lose.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class BattleRecordOutcome {
    Win,
    Lose,
}
