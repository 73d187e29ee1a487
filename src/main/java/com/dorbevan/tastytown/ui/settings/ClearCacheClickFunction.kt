/*
 * No-argument callback that delegates each invocation to SettingsActions.onClearCacheClick and
 * returns nothing.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ClearCacheClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onClearCacheClick()
    }
}
