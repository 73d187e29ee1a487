/*
 * Exposes a no-argument function that asks the held actions to navigate to Screen.Recipe, passing
 * no item or other argument.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions

internal class OpenRecipeStudyRef(private val receiver: TodayMenuManageActions) : () -> Unit {
    override fun invoke() = receiver.navigateTo(Screen.Recipe)
}
