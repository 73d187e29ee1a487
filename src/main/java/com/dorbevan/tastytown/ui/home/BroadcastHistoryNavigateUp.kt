/*
 * Wraps the broadcast history onNavigateUp action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions

internal class BroadcastHistoryNavigateUp(
	private val actions: BroadcastHistoryActions,
) : () -> Unit{
	override fun invoke() {
		actions.onNavigateUp()
	}

}
