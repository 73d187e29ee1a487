/*
 * Calls TempleUpperActions.goLearnSpecialFromIdentifyResult when invoked, so it can be passed
 * wherever a () -> Unit is expected.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

internal class GoLearnSpecialFromIdentifyResult(
    private val actions: TempleUpperActions
) : () -> Unit {
    override fun invoke() {
        actions.goLearnSpecialFromIdentifyResult()
    }
}
