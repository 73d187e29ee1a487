/*
 * Unlike its sibling adapters, this calls the generic navigateTo with Screen.Lottery instead of an
 * association-specific action.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class OpenLuckySupplyAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.Lottery)
    }
}
