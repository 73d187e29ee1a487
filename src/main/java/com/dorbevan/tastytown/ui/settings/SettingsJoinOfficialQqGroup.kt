/*
 * Adapts SettingsActions.onJoinOfficialQqGroup to a no-argument function, forwarding one call per
 * invocation.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class SettingsJoinOfficialQqGroup(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() { actions.onJoinOfficialQqGroup() }
}
