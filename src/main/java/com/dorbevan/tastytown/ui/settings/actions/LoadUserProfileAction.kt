/*
 * Fetches the user settings through the repository and applies them on success, or shows a
 * snackbar when the request fails.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/** 从服务端加载设置页用户资料。 */
internal class LoadUserProfileAction(
    private val actions: SettingsActions,
    private val layoutRevision: Long,
) {
    suspend fun run() {
        when (val r = actions.userRepo.getUserSettings()) {
            is ApiResult.Ok -> {
                // The layout revision captured when this action was built is passed along with the
                // data.
                actions.applyUserSettingsDto(r.data, layoutRevision)
            }
            is ApiResult.Err -> AppEventBus.showSnack("信息加载失败")
        }
    }
}
