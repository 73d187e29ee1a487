package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Arity 1 and descriptor "(J)V" match the primitive Long parameter; changing the type needs both
 * updated.
 */
internal class BlacklistUserClickFunction(
    actions: SettingsActions,
) : (Long) -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            1,
            actions,
            SettingsActions::class.java,
            "onBlacklistUserClick",
            "onBlacklistUserClick(J)V",
            0,
        ) {
    override fun invoke(p1: Long) {
        (receiver as SettingsActions).onBlacklistUserClick(p1)
    }
}
