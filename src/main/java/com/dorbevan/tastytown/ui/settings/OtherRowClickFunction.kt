/*
 * Adapts SettingsActions to a (SettingsRowAction) -> Unit callback that passes every row action
 * unchanged to onRowClick, the same target RowClickFunction uses.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.state.SettingsRowAction

internal class OtherRowClickFunction(
    private val actions: SettingsActions
) : (SettingsRowAction) -> Unit {
    override fun invoke(action: SettingsRowAction) {
        actions.onRowClick(action)
    }
}
