/*
 * Names the five states a chef battle result can be in.
 */
package com.dorbevan.tastytown.ui.temple.contract

enum class ChefBattleOutcome {
    Preparing,
    Ongoing,
    Win,
    Lose,
    ChallengedToday,
}
