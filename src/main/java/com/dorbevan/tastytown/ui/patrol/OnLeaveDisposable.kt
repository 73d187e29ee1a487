/*
 * When returned from a Compose DisposableEffect, it calls PatrolActions.onLeave once that effect
 * is disposed.
 */
package com.dorbevan.tastytown.ui.patrol

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

/**
 * 离开本页时通知 actions
 */
class OnLeaveDisposable(
    private val actions: PatrolActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }

}
