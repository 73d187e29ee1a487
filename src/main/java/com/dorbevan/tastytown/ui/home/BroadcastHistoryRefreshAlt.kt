/*
 * A second no-argument callback that, like BroadcastHistoryRefresh, calls the broadcast history
 * refresh action.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions

internal class BroadcastHistoryRefreshAlt(
	private val actions: BroadcastHistoryActions,
) : () -> Unit{
	override fun invoke() {
		actions.refresh()
	}

}
