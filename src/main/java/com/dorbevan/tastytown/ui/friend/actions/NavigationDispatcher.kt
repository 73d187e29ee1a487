package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel

/**
 * Forwards navigation requests from the neighbor detail actions to [HomeViewModel.navigateTo].
 */
internal class NavigationDispatcher(private val viewModel: HomeViewModel) : (Screen) -> Unit {
    /**
     * As a (Screen) -> Unit, this can be passed wherever a plain navigation callback is expected.
     */
    override fun invoke(screen: Screen) {
        viewModel.navigateTo(screen)
    }
}
