package com.dorbevan.tastytown.ui.operate

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.operate.actions.OperateActions

/**
 * Disposable effect result that notifies the actions when the screen is left.
 */
class OperateDetailScreenDisposable(
    private val actions: OperateActions,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or restarts on a key change.
     */
    override fun dispose() = actions.onLeave()
}
