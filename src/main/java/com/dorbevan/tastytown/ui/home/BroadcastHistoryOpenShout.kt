/*
 * Wraps the broadcast history openShout action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions

internal class BroadcastHistoryOpenShout(
	private val actions: BroadcastHistoryActions,
) : () -> Unit{
	override fun invoke() {
		actions.openShout()
	}

}
