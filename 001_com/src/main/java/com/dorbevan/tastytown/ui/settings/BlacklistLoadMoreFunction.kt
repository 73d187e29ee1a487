package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

/**
 * Two instances over the same actions compare equal, since equality checks receiver, name and
 * signature.
 */
internal class BlacklistLoadMoreFunction(
    actions: SettingsActions,
) : () -> Unit,
    kotlin.jvm.internal.FunctionReferenceImpl(
            0,
            actions,
            SettingsActions::class.java,
            "onBlacklistLoadMore",
            "onBlacklistLoadMore()V",
            0,
        ) {
    override fun invoke() {
        (receiver as SettingsActions).onBlacklistLoadMore()
    }
}
