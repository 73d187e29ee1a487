/*
 * Fetches the association daily gift and routes the result: on success it stores the entry and
 * opens the dialog with the returned content; on failure it ends loading, keeps the error text on
 * the entry and shows a toast. Either way, dailyGiftJob is cleared at the end.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/** Coroutine body of openDailyGiftDialog: loads the daily gift, then shows the dialog or records and toasts the error. */
private class OpenDailyGiftDialogCoroutine(private val actions: AssociationActions) {

	suspend fun invokeSuspend() {
		val repoResult = actions.restaurantRepo.getAssociationDailyGift()
		when (repoResult) {
			is ApiResult.Ok -> {
				val state = repoResult.data
				actions.updateDailyGiftEntry(state)
				actions.vm.updateDialogs { dialogs ->
					dialogs.copy(dailyGiftDialog = state.dialog)
				}
			}
			is ApiResult.Err -> {
				// The stored error prefers the toast text and falls back to message when toast is
				// null.
				actions.vm.updateAssociation { association ->
					association.copy(
						dailyGiftEntry = association.dailyGiftEntry.copy(
							loading = false,
							errorMessage = repoResult.toast ?: repoResult.message
						)
					)
				}
				AppEventBus.toast(repoResult.toast, repoResult.message)
			}
		}
		actions.dailyGiftJob = null
	}
}
