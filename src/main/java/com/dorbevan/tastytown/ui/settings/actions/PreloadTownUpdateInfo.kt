/*
 * Loads town update info and applies it on success; an error changes nothing, and
 * townUpdateInfoLoadJob is set to null either way.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun SettingsActions.preloadTownUpdateInfo() {
    val result = userRepo.getTownUpdateInfo()
    when (result) {
        is ApiResult.Ok -> applyTownUpdateInfoDto(result.data)
        is ApiResult.Err -> Unit
    }
    townUpdateInfoLoadJob = null
}
