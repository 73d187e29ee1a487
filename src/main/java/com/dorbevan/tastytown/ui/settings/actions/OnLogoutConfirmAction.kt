/*
 * Submits a logout and acts on its result only while the access token still maps to the revision
 * that was read before the request.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository

internal class OnLogoutConfirmAction(
    private val actions: SettingsActions,
    private val access: String,
) {
    suspend fun run() {
        // 只在登出发起时的 token 版本仍然有效时才处理结果与更新界面
        val logoutRev = TokenManager.revisionForAccess(access) ?: return
        try {
            val logoutResult = AuthRepository.logout()
            val rev = TokenManager.revisionForAccess(access)
            // If the token has no revision after the call, neither success nor error is reported.
            val authGen = rev ?: return
            if (authGen != logoutRev) return
            when (logoutResult) {
                is ApiResult.Ok -> actions.vm.completeRequestedLogout(logoutRev)
                is ApiResult.Err -> AppEventBus.toast(
                    logoutResult.toast,
                    logoutResult.message,
                )
            }
        } finally {
            // This clears logoutSubmitting even when logout throws or returns early, but only
            // while the revision still matches, so state tied to a different revision is left
            // alone.
            val rev = TokenManager.revisionForAccess(access)
            if (rev != null && rev == logoutRev) {
                actions.vm.updateSettings { it.copy(logoutSubmitting = false) }
            }
        }
    }
}
