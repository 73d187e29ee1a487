/*
 * Adapts SettingsActions to a (SettingsRowAction) -> Unit callback whose row actions reach
 * onRowClick unchanged, so it behaves exactly like RowClickFunction and OtherRowClickFunction.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.state.SettingsRowAction

internal class ToggleRowClickFunction(
    private val actions: SettingsActions
) : (SettingsRowAction) -> Unit {
    override fun invoke(action: SettingsRowAction) {
        actions.onRowClick(action)
    }
}
