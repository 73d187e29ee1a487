/*
 * Fetches the group configuration from the community repository and stores it in settings state on
 * success. When asked, it then either opens the group dialog with that config or shows a snack.
 * Errors surface only in that open-dialog mode. The job reference on actions is cleared
 * afterwards.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal object QqGroupConfigLoad {

    suspend fun load(
        actions: SettingsActions,
        openDialogAfterLoad: Boolean,
    ) {
        when (
            val result =
                actions.settingsCommunityRepo.getQqGroupConfig()
        ) {
            is ApiResult.Ok -> {
                actions.vm.updateSettings(
                    transform = { state ->
                        state.copy(qqGroupConfig = result.data)
                    },
                )
                // The config is stored even when no dialog is requested.
                if (openDialogAfterLoad) {
                    // A disabled config or a blank groupId shows the fixed snack instead of the
                    // dialog.
                    if (
                        result.data.enabled &&
                            result.data.groupId.isNotBlank()
                    ) {
                        actions.showQqGroupDialog(result.data)
                    } else {
                        AppEventBus.showSnack(
                            "\u5b98\u65b9\u7fa4\u914d\u7f6e\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        )
                    }
                }
            }
            is ApiResult.Err -> {
                // Without the open-dialog flag, a failure is silent and the previous qqGroupConfig
                // stays in state.
                if (openDialogAfterLoad) {
                    AppEventBus.showSnack(
                        result.toast ?: result.message,
                    )
                }
            }
        }
        actions.qqGroupConfigLoadJob = null
    }
}
