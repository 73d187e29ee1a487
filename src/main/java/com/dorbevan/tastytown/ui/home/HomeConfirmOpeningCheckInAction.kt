/*
 * Callback typed (String) -> Unit that hands its string argument unchanged to
 * confirmOpeningCheckIn on the held HomeActions.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

internal class HomeConfirmOpeningCheckInAction(
    private val actions: HomeActions,
) : (String) -> Unit {
    override fun invoke(value: String) {
        actions.confirmOpeningCheckIn(value)
    }
}
