/*
 * Adapts SettingsActions to a (SettingsRowAction) -> Unit callback that passes each row action
 * unchanged to onRowClick, with no branching here.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.state.SettingsRowAction

internal class RowClickFunction(
    private val actions: SettingsActions
) : (SettingsRowAction) -> Unit {
    override fun invoke(action: SettingsRowAction) {
        actions.onRowClick(action)
    }
}
