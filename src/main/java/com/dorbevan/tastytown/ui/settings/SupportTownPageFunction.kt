/*
 * No-argument callback that delegates every invocation to SettingsActions.onOpenSupportTownPage
 * and holds no state itself.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class SupportTownPageFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onOpenSupportTownPage()
    }
}
