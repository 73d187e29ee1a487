/*
 * Sends the dialog's prefix joined to the typed value as the new town Id. On success it copies the
 * returned town Id and remaining yuanbao into the home state and closes the dialog; on failure it
 * clears isSubmitting and shows an error. Either way, townIdSubmitJob is cleared last.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.settings.state.EditProfileDialogUiState

/**
 * 提交新的村庄 Id（前缀 + 输入值），并根据结果更新首页状态或弹窗提示。
 */
internal suspend fun EditProfileActions.submitTownId(dialogState: EditProfileDialogUiState, value: String) {
    // For example, prefix "TT" and value "42" are sent as "TT42".
    val result = userRepo.changeTownId("${dialogState.townIdPrefix}$value")

    when (result) {
        // 1. 修改村庄 Id 成功
        is ApiResult.Ok -> {
            // 更新 UI 元信息
            vm.updateHome { s ->
                s.copy(
                    globalUiState = s.globalUiState.copy(
                        townId = result.data.townId,
                        yuanbao = result.data.remainingYuanbao
                    ),
                    editProfile = s.editProfile.copy(dialogState = null) // 关闭弹窗
                )
            }
        }
        // 2. 修改失败 报错
        is ApiResult.Err -> {
            // A null dialogState stays null, so a dialog closed meanwhile gets no error.
            vm.updateEditProfile { p ->
                val newDialog = p.dialogState?.copy(
                    isSubmitting = false,
                    errorText = result.toast ?: result.message
                )
                p.copy(dialogState = newDialog)
            }
        }
    }
    // 执行完毕，抹除Job
    townIdSubmitJob = null
}
