/*
 * Click callback bound to one tower floor; invoking it reports an NPC avatar click for that floor
 * to the actions.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor

internal class TempleLowerNpcAvatarClick(
    private val actions: TempleLowerActions,
    private val floor: TempleLowerTowerFloor,
) : () -> Unit {
    override fun invoke() {
        actions.onNpcAvatarClick(floor)
    }
}
