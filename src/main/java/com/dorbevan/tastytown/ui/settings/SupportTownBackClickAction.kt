/*
 * Adapts SettingsActions.onSupportTownBackClick to a no-argument function, forwarding one call per
 * invocation.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

private class SupportTownBackClickAction(private val actions: SettingsActions) : () -> Unit {
    override fun invoke() { actions.onSupportTownBackClick() }
}
