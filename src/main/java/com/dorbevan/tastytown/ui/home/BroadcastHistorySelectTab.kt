/*
 * Adapts the broadcast history selectTab action into a one-argument callback that passes the
 * chosen BroadcastChannel straight through.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.BroadcastHistoryActions
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

internal class BroadcastHistorySelectTab(
	private val actions: BroadcastHistoryActions,
) : (BroadcastChannel) -> Unit{
	override fun invoke(
		it: BroadcastChannel,
	) {
		actions.selectTab(it)
	}

}
