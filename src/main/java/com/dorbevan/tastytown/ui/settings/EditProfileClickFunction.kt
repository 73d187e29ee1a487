/*
 * No-argument callback that asks SettingsActions to navigate to Screen.EditProfile instead of
 * calling a dedicated click handler.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class EditProfileClickFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.EditProfile)
    }
}
