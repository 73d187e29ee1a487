package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

/**
 * Forwards to the same onNavigateUp as NavigateUpFromNestedAction; behaviour matches.
 */
internal class NavigateUpAction(
    private val actions: BattleRecordDetailPageActions,
) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
