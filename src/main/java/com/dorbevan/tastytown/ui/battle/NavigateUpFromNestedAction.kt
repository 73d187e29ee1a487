/*
 * No-argument callback that forwards each invocation to onNavigateUp on the record detail actions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

internal class NavigateUpFromNestedAction(
    private val actions: BattleRecordDetailPageActions,
) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
