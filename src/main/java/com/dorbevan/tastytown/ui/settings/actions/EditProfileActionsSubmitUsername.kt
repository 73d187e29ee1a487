/*
 * Sends the new name. On success it copies the returned townName and remaining yuanbao into the
 * home state's userName and yuanbao and closes the dialog; on failure it clears isSubmitting and
 * shows the error in the open dialog. usernameSubmitJob is cleared at the end.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * 提交新的名字，并根据结果更新首页状态或弹窗提示。
 */
internal suspend fun EditProfileActions.submitUsername(value: String) {
    val result = userRepo.changeUsername(value) // 发送请求

    when (result) {
        // 1. 修改成功
        is ApiResult.Ok -> {
            vm.updateHome { s ->
                s.copy(
                    globalUiState = s.globalUiState.copy(
                        userName = result.data.townName,
                        yuanbao = result.data.remainingYuanbao
                    ),
                    editProfile = s.editProfile.copy(
                        dialogState = null // 成功后关闭弹窗
                    )
                )
            }
        }
        // 2. 修改失败，提示报错信息
        is ApiResult.Err -> {
            // If dialogState is already null it stays null; the error text uses toast when
            // present, otherwise message.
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
    usernameSubmitJob = null
}
