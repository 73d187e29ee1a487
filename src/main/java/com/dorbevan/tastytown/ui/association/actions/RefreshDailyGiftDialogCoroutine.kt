/*
 * Re-fetches the daily gift and applies it only while its dialog is showing; errors change
 * nothing. dailyGiftJob is cleared after either outcome.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

/** Coroutine body of refreshDailyGiftDialog: reloads the daily gift only while its dialog is open. */
private class RefreshDailyGiftDialogCoroutine(private val actions: AssociationActions) {

	suspend fun invokeSuspend() {
		val repoResult = actions.restaurantRepo.getAssociationDailyGift()
		when (repoResult) {
			is ApiResult.Ok -> {
				val state = repoResult.data
				// Read after the fetch returns, so a dialog closed meanwhile stays closed.
				val isDialogOpen = actions.vm.homeUiState.value.dialogs.dailyGiftDialog != null
				if (isDialogOpen) {
					actions.updateDailyGiftEntry(state)
					// Checked again inside the update, as the dialog may close between the read
					// above and this write.
					actions.vm.updateDialogs { dialogs ->
						if (dialogs.dailyGiftDialog == null) dialogs else dialogs.copy(dailyGiftDialog = state.dialog)
					}
				}
			}
			is ApiResult.Err -> {} // 刷新失败时静默忽略
		}
		actions.dailyGiftJob = null
	}
}
