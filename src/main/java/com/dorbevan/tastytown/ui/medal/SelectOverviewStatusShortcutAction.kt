/*
 * Function object taking a MedalStatusFilter and passing it unchanged to
 * actions.selectOverviewStatusShortcut; it keeps no state beyond the actions reference.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter

internal class SelectOverviewStatusShortcutAction(
    private val actions: MedalActions,
) : (MedalStatusFilter) -> Unit {
    override fun invoke(filter: MedalStatusFilter) {
        actions.selectOverviewStatusShortcut(filter)
    }
}
