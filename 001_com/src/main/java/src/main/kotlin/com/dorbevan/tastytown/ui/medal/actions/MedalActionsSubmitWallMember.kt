package com.dorbevan.tastytown.ui.medal.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

private suspend fun MedalActions.submitWallMember(
    action: MedalActions.WallMemberAction,
    medalCode: String
) {
    val result = when (action) {
        MedalActions.WallMemberAction.Join -> repository.joinWall(medalCode)
        MedalActions.WallMemberAction.Remove -> repository.removeFromWall(medalCode)
    }

    when (result) {
        is ApiResult.Ok -> {
            // State changes only if these actions are still current, but the snackbar and the job
            // reset below always run.
            if (vm.currentPageActions === this) {
                vm.updateMedal { state ->
                    val detailDialog = if (state.detailDialog?.medal?.medalCode == medalCode) {
                        result.data
                    } else {
                        state.detailDialog
                    }
                    state.copy(detailDialog = detailDialog, wallMemberLoading = false)
                }
                refreshAfterMedalMutation()
            }
            AppEventBus.showSnack("${action.successText}：${result.data.medal.name}")
        }

        is ApiResult.Err -> {
            if (vm.currentPageActions === this) {
                vm.updateMedal {
                    it.copy(wallMemberLoading = false)
                }
            }
            AppEventBus.toast(result.toast, result.message)
        }
    }

    wallMemberJob = null
}
