/*
 * Adapts SettingsActions to a (HomeLayout) -> Unit callback that sends each chosen layout directly
 * to setHomeLayout, repeats included.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class HomeLayoutChangeFunction(
    private val actions: SettingsActions
) : (HomeLayout) -> Unit {
    override fun invoke(layout: HomeLayout) {
        actions.setHomeLayout(layout)
    }
}
