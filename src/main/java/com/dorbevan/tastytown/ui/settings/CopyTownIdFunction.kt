/*
 * No-argument callback that forwards every invocation to SettingsActions.onCopyTownId.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class CopyTownIdFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onCopyTownId()
    }
}
