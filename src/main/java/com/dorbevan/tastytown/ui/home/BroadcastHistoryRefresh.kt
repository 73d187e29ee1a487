/*
 * Wraps the broadcast history refresh action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions

internal class BroadcastHistoryRefresh(
	private val actions: BroadcastHistoryActions,
) : () -> Unit{
	override fun invoke() {
		actions.refresh()
	}

}
