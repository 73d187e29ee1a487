/*
 * Binds one street to TownMoveActions.selectStreet, so invoking it with no arguments passes that
 * stored street's streetCode.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi

internal class SelectStreetAction(
    private val actions: TownMoveActions,
    private val street: TownStreetUi,
) : () -> Unit {
    override fun invoke() = actions.selectStreet(street.streetCode)
}
