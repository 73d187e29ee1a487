/*
 * Boolean-returning callback whose every call yields the result of
 * SettingsActions.onCopyQqGroupId, unaltered.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class CopyQqGroupIdFunction(
    private val actions: SettingsActions
) : () -> Boolean {
    override fun invoke(): Boolean {
        return actions.onCopyQqGroupId()
    }
}
