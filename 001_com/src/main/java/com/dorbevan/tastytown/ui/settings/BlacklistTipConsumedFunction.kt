package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Holds no state of its own; every invoke forwards straight to the actions captured at
 * construction.
 */
internal class BlacklistTipConsumedFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onBlacklistTipConsumed",
            "onBlacklistTipConsumed()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onBlacklistTipConsumed()
    }
}
