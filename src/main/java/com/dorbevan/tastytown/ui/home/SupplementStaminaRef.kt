/*
 * Wraps HomeActions as a no-argument function that calls supplementStamina on each invocation.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 补充体力，固定 () -> Unit */
private class SupplementStaminaRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.supplementStamina()
}
