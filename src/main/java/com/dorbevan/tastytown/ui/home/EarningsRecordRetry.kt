/*
 * Wraps the earnings record retry action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.EarningsRecordActions

internal class EarningsRecordRetry(
	private val actions: EarningsRecordActions,
) : () -> Unit{
	override fun invoke() {
		actions.retry()
	}

}
