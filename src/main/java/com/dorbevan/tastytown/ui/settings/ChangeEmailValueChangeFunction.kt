/*
 * Adapts SettingsActions to a (String) -> Unit callback that hands every new value straight to
 * onChangeEmailValueChange.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ChangeEmailValueChangeFunction(
    private val actions: SettingsActions
) : (String) -> Unit {
    override fun invoke(value: String) {
        actions.onChangeEmailValueChange(value)
    }
}
