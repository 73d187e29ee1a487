/*
 * Ends a disposable effect by calling the broadcast history actions' onLeave when the effect is
 * disposed.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions

internal class BroadcastHistoryDisposable(
	private val actions: BroadcastHistoryActions,
) : DisposableEffectResult{
	override fun dispose() {
		actions.onLeave()
	}

}
