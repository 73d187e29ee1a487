package com.dorbevan.tastytown.ui.login

import androidx.compose.runtime.Immutable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.navigation.LoginEntryReason
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    /**
     * Turning the option on saves nothing here; credentials are written only when persisted after
     * login.
     */
    fun onRememberPasswordChange(remember: Boolean) {
        if (!remember) {
            viewModelScope.launch {
                RememberedLoginCredentialsStore.clear()
            }
        }
    }

    /**
     * A blank account or password clears the store instead of saving a half-filled pair.
     */
    private fun persistRememberedLoginCredentials(shouldRemember: Boolean, account: String, password: String) {
        viewModelScope.launch {
            if (!shouldRemember) {
                RememberedLoginCredentialsStore.clear()
            } else if (account.isNotBlank() && password.isNotBlank()) {
                RememberedLoginCredentialsStore.save(account, password)
            } else {
                RememberedLoginCredentialsStore.clear()
            }
        }
    }

    private fun resumeStoredSession() {
        viewModelScope.launch {
            try {
                // Pending recovery picks a full stored-session restore; otherwise only a guest
                // session is ensured.
                val recoveringSession = TokenManager.isStoredSessionRecoveryPending()
                val restored = try {
                    if (recoveringSession) {
                        TokenManager.restoreStoredSessionForLaunch() != TokenManager.StoredSessionKind.None
                    } else {
                        TokenManager.ensureGuestSession()
                    }
                } catch (error: Exception) {
                    // Coroutine cancellation must keep propagating rather than being reported and
                    // shown as a failed restore.
                    if (error is CancellationException) {
                        throw error
                    }
                    ClientDiagnostics.report("LoginViewModel.resumeStoredSession", error)
                    // An unavailable account drops every stored token and sends the user back as a
                    // returning user, not a fresh one.
                    if (error is ApiException.AccountUnavailable) {
                        TokenManager.clearAll()
                        entryReason = LoginEntryReason.ReturningUser
                        _uiState.value = _uiState.value.copy(isLoggingIn = false)
                        refreshGuestEntryMode()
                        AppEventBus.showSnack(error.message ?: "")
                        return@launch
                    }
                    // A replaced session keeps its tokens; the event is emitted only when the
                    // error carries a revision.
                    if (error is ApiException.SessionReplaced) {
                        _uiState.value = _uiState.value.copy(isLoggingIn = false)
                        error.revision?.let { AppEventBus.emit(AppEventBus.Event.SessionReplaced(it)) }
                        return@launch
                    }
                    _uiState.value = _uiState.value.copy(isLoggingIn = false)
                    refreshGuestEntryMode()
                    val message = when (error) {
                        is ApiException.IpRestricted, is ApiException.RefreshUnavailable -> error.message ?: ""
                        else -> "\u6682\u65f6\u65e0\u6cd5\u6062\u590d\u767b\u5f55\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                    }
                    AppEventBus.showSnack(message)
                    return@launch
                }
                // Tokens are cleared on any non-restore, and the message shown depends on whether
                // a stored session or a guest session was being resumed.
                if (!restored) {
                    TokenManager.clearAll()
                    entryReason = LoginEntryReason.Default
                    _uiState.value = _uiState.value.copy(isLoggingIn = false)
                    refreshGuestEntryMode()
                    AppEventBus.showSnack(
                        if (recoveringSession) {
                            "\u767b\u5f55\u72b6\u6001\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
                        } else {
                            "\u8bd5\u73a9\u8fdb\u5ea6\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u5f00\u59cb"
                        }
                    )
                    return@launch
                }
                // The spinner is stopped before navigation, so the screen does not stay busy if it
                // remains on the back stack.
                _uiState.value = _uiState.value.copy(isLoggingIn = false)
                val progress = TokenManager.currentTutorial()
                if (progress?.inProgress == true) {
                    AppEventBus.emit(AppEventBus.Event.NavigateToOnboarding())
                } else {
                    AppEventBus.emit(AppEventBus.Event.NavigateToHome())
                }
            } finally {
                // A version block may arrive while the session is being restored.
                if (ClientVersionRuntime.isBlocked()) {
                    finishVersionBlockedSubmission()
                }
            }
        }
    }
}

@Immutable
data class LoginUiState(
    val isLoggingIn: Boolean = false,
    val isGuestEntryPreparing: Boolean = false,
    val showVersionUpdatePrompt: Boolean = false,
    val loginEntryMode: LoginEntryMode = LoginEntryMode.CHECKING,
    val usesLegacyGuestEntryCopy: Boolean = false
)

sealed interface WechatLoginAdvanceDecision {
    data class Deferred(val result: WechatLoginResult) : WechatLoginAdvanceDecision
    data object NoAccount : WechatLoginAdvanceDecision
    data object CompleteDeletion : WechatLoginAdvanceDecision
    data object ChooseAccount : WechatLoginAdvanceDecision
    data object ConsentRequired : WechatLoginAdvanceDecision
    data object DeviceLimited : WechatLoginAdvanceDecision
    data object Authenticated : WechatLoginAdvanceDecision
    data class Retryable(val message: String?) : WechatLoginAdvanceDecision
    data class Failed(val message: String?) : WechatLoginAdvanceDecision
}

data class RememberedLoginAutoFillState(
    val enabled: Boolean = false,
    val account: String = "",
    val password: String = "",
    val nonce: Long = 0L
)
