package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Wraps actions as a zero-argument function; the name and signature strings describe onNavigateUp.
 */
private class NavigateUpReference(actions: UpdateInfoActions) :
    FunctionReferenceImpl(0, actions, UpdateInfoActions::class.java, "onNavigateUp", "onNavigateUp()V", 0),
    kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        (this.receiver as UpdateInfoActions).onNavigateUp()
    }
}
