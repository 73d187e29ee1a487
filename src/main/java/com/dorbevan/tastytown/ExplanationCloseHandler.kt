/*
 * Function object that closes the explanation through the given actions when invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.ExplanationActions

private class ExplanationCloseHandler(
    private val actions: ExplanationActions
) : () -> Unit {
    override fun invoke() = actions.close()
}
