package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome

/**
 * Only Win and Lose count as terminal; every other outcome is still open.
 */
private fun ChefBattleOutcome.isTerminalResult(): Boolean =
    this == ChefBattleOutcome.Win || this == ChefBattleOutcome.Lose
