/*
 * A no-argument function object where each call sets the layout to HomeLayout.Classic through
 * CleanHomeActions, whatever the current layout is.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout

class CleanHomeSwitchToClassic(
    private val actions: CleanHomeActions,
) : () -> Unit {
    override fun invoke() {
        actions.setLayout(HomeLayout.Classic)
    }
}
