/*
 * A no-argument callback object that forwards each call to onNavigateUp on the captured actions.
 */
package com.dorbevan.tastytown.ui.temple.battle

import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions

private class ElderHallNavigateUp(
    private val actions: ElderHallActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
