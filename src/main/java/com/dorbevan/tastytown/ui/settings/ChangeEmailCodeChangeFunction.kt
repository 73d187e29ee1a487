/*
 * Adapts SettingsActions to a (String) -> Unit callback that passes each typed code unchanged to
 * onChangeEmailCodeChange.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ChangeEmailCodeChangeFunction(
    private val actions: SettingsActions
) : (String) -> Unit {
    override fun invoke(code: String) {
        actions.onChangeEmailCodeChange(code)
    }
}
