/*
 * Adapts SettingsActions.onCopyQqGroupId to a no-argument function, passing its Boolean result
 * straight back.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class SettingsCopyQqGroupId(private val actions: SettingsActions) : () -> Boolean {
    override fun invoke(): Boolean = actions.onCopyQqGroupId()
}
