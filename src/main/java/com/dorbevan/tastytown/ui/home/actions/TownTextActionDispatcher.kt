package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel

/** Forwards navigation requested by text actions to the view model. */
internal class TownTextActionDispatcher(
    private val viewModel: HomeViewModel,
) : (Screen) -> Unit {
    /**
     * Lets this object be passed wherever a (Screen) -> Unit callback is expected.
     */
    override fun invoke(destination: Screen) {
        viewModel.navigateTo(destination)
    }
}
