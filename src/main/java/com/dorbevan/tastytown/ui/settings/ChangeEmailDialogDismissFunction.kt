/*
 * No-argument callback that calls SettingsActions.onChangeEmailDialogDismiss each time it is
 * invoked and keeps no state of its own.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ChangeEmailDialogDismissFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onChangeEmailDialogDismiss()
    }
}
