/*
 * Compose disposable-effect result that calls the actions' onLeave when the effect leaves
 * composition or its keys change.
 */
package com.dorbevan.tastytown.ui.tasks

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.tasks.actions.TasksActions

class ActionsDisposable(
    private val actions: TasksActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
