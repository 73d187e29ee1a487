/*
 * Loads the detail for one gift pack code and stores it in the dialog state. A failed load or null
 * data shows a snack and closes the dialog.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus

internal suspend fun AssociationActions.fetchGiftPackDialogDetailCore(code: String) {
    run giftPackDialogDetailFetchCore@{
        val r = loadGiftPackDetail(code)
        // Clears the job reference once loading has finished, whatever the outcome.
        giftPackDetailJob = null
        if (r.isSuccess) {
            val d = r.getOrNull()
            // Null data on a successful load is handled the same way as a failure.
            if (d == null) {
                AppEventBus.showSnack("礼包数据为空")
                closeGiftPackDialog()
                return@giftPackDialogDetailFetchCore
            }
            // Ignore the result if the dialog has switched to another gift pack
            val cur = vm.homeUiState.value.dialogs.giftPackDialogCode
            if (cur != code) return@giftPackDialogDetailFetchCore
            vm.updateDialogs { it.copy(giftPackDialogDetail = d) }
        } else {
            AppEventBus.showSnack(r.exceptionOrNull()?.message ?: "礼包加载失败")
            closeGiftPackDialog()
        }
    }
}
