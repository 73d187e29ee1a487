/*
 * Wraps the earnings record onNavigateUp action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.EarningsRecordActions

internal class EarningsRecordNavigateUp(
	private val actions: EarningsRecordActions,
) : () -> Unit{
	override fun invoke() {
		actions.onNavigateUp()
	}

}
