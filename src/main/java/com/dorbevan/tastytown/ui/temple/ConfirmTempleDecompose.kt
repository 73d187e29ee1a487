/*
 * Turns the shared actions object into a no-argument callback that calls `confirmTempleDecompose`
 * on it.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class ConfirmTempleDecompose(private val actions: TempleUpperActions) : () -> Unit {
    override fun invoke() = actions.confirmTempleDecompose()
}
