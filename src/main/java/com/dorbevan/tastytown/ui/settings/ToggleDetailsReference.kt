/*
 * Adapts an UpdateInfoActions receiver into a no-argument, Unit-returning function.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions

private class ToggleDetailsReference(private val receiver: UpdateInfoActions) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        // Each invocation forwards once to the receiver's toggleDetails.
        receiver.toggleDetails()
    }
}
