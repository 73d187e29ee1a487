/*
 * Drives the login screen from one MutableStateFlow of LoginUiState, which every handler rewrites
 * by copying the current value and which the UI reads through uiState. Field edits filter the
 * input and clear errors; while remember-password is on, they also mirror account and password
 * into RememberedLoginCredentialsStore. submit and submitRegister validate first, and only then
 * mark themselves submitting and launch work in vmScope. refreshGuestEntryMode picks the guest
 * button mode, and onGuestEntryClick either restores a stored session or starts a guest trial.
 * Account cancellation goes through AccountCancellationActions, which reads and writes the
 * cancellation part of the same state, and dispose must run to leave it and cancel vmScope.
 */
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
import com.dorbevan.tastytown.core.auth.DeviceAccountHistory
import com.dorbevan.tastytown.core.auth.DiscardedGuestIdentityStore
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto
import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A non-null initialCancellation makes init open the cancellation part of the state in management
 * mode.
 */
class LoginViewModel(
    initialCancellation: CancellationSessionDto? = null,
) : ViewModel() {
    fun onRememberPasswordChange(
        enabled: Boolean,
    ) {
        // The flag is set before syncing because syncRememberedLoginCredentials returns early
        // unless rememberPassword is already true in state.
        _uiState.value = _uiState.value.copy(rememberPassword = enabled)
        if (enabled) {
            syncRememberedLoginCredentials()
            return
        }
        vmScope.launch {
            RememberedLoginCredentialsStore.clear()
        }
    }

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

    /**
     * When recovery is pending, success means the restored kind is not None; otherwise it is the
     * Boolean from ensureGuestSession. The job goes into guestResumeJob so a later guest click can
     * cancel it.
     */
    private fun resumeStoredSession() {
        guestResumeJob = viewModelScope.launch {
            try {
                val recoveringSession = TokenManager.isStoredSessionRecoveryPending()
                val restored = try {
                    if (recoveringSession) {
                        TokenManager.restoreStoredSessionForLaunch() != TokenManager.StoredSessionKind.None
                    } else {
                        TokenManager.ensureGuestSession()
                    }
                } catch (error: Exception) {
                    // Coroutine cancellation arrives here as this exception type, so it is
                    // rethrown to keep a cancelled guestResumeJob from being reported or shown as
                    // a failure.
                    if (error is CancellationException) {
                        throw error
                    }
                    ClientDiagnostics.report("LoginViewModel.resumeStoredSession", error)
                    // entryReason is changed to ReturningUser before refreshGuestEntryMode so the
                    // new mode is computed from that reason.
                    if (error is ApiException.AccountUnavailable) {
                        TokenManager.clearAll()
                        entryReason = LoginEntryReason.ReturningUser
                        _uiState.value = _uiState.value.copy(isLoggingIn = false)
                        refreshGuestEntryMode()
                        AppEventBus.showSnack(error.message ?: "")
                        return@launch
                    }
                    // Only the loading flag is reset here and the guest mode is not refreshed; the
                    // event is emitted only when a revision is present.
                    if (error is ApiException.SessionReplaced) {
                        _uiState.value = _uiState.value.copy(isLoggingIn = false)
                        error.revision?.let { AppEventBus.emit(AppEventBus.Event.SessionReplaced(it)) }
                        return@launch
                    }
                    // IpRestricted and RefreshUnavailable show the error's own message, or an
                    // empty one if it is null; every other error shows the fixed text.
                    _uiState.value = _uiState.value.copy(isLoggingIn = false)
                    refreshGuestEntryMode()
                    val message = when (error) {
                        is ApiException.IpRestricted, is ApiException.RefreshUnavailable -> error.message ?: ""
                        else -> "\u6682\u65f6\u65e0\u6cd5\u6062\u590d\u767b\u5f55\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                    }
                    AppEventBus.showSnack(message)
                    return@launch
                }
                // Restoring failed without throwing: tokens are wiped, the reason goes back to
                // Default, and the snack text depends on whether a recovery was pending.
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
                _uiState.value = _uiState.value.copy(isLoggingIn = false)
                // A null tutorial or one not in progress leads to Home.
                val progress = TokenManager.currentTutorial()
                if (progress?.inProgress == true) {
                    AppEventBus.emit(AppEventBus.Event.NavigateToOnboarding())
                } else {
                    AppEventBus.emit(AppEventBus.Event.NavigateToHome())
                }
            } finally {
                // A version block may arrive while the session is being restored.
                if (ClientVersionRuntime.isBlocked()) {
                    // finally runs on every exit, including the early returns and cancellation, so
                    // a version block always clears all submitting flags.
                    finishVersionBlockedSubmission()
                }
            }
        }
    }

    /**
     * With a SupervisorJob, one failing launch does not cancel its siblings or the scope.
     */
    private val vmJob = SupervisorJob()

    /**
     * The empty handler drops uncaught exceptions from vmScope launches instead of letting them
     * crash the app.
     */
    private val vmExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Main.immediate runs a launch at once when called from the main thread, up to its first
     * suspension, so state writes stay in order with the caller. This scope is cancelled only by
     * dispose.
     */
    private val vmScope = CoroutineScope(
        Dispatchers.Main.immediate + vmJob + vmExceptionHandler,
    )

    /**
     * Read by refreshGuestEntryMode; changed by syncEntryReason and by resumeStoredSession
     * outcomes.
     */
    private var entryReason: LoginEntryReason = LoginEntryReason.Default

    /**
     * Every write copies the current value, so concurrent read-copy-write pairs on the main thread
     * keep the other fields intact.
     */
    internal val _uiState = MutableStateFlow(LoginUiState())

    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * read and update only touch the cancellation field. back and submitted reset it to an empty
     * state and clear isSubmitting, and submitted also recomputes the guest mode. Previews are
     * ignored here.
     */
    val cancellationActions = AccountCancellationActions(
        scope = vmScope,
        read = { _uiState.value.cancellation },
        update = { transform ->
            _uiState.value = _uiState.value.copy(
                cancellation = transform(_uiState.value.cancellation),
            )
        },
        updatePreview = {},
        back = {
            _uiState.value = _uiState.value.copy(
                cancellation = AccountCancellationUiState(),
                isSubmitting = false,
            )
        },
        submitted = {
            _uiState.value = _uiState.value.copy(
                cancellation = AccountCancellationUiState(),
                isSubmitting = false,
            )
            refreshGuestEntryMode()
        },
    )

    /**
     * Each of the three job handles is cancelled before a replacement is launched, so at most one
     * login, one register and one guest job runs at a time.
     */
    private var loginJob: Job? = null

    private var registerJob: Job? = null

    private var guestResumeJob: Job? = null

    init {
        // A missing managementToken becomes an empty string.
        initialCancellation?.let { session ->
            _uiState.value = _uiState.value.copy(
                cancellation = AccountCancellationUiState(
                    managementMode = true,
                    managementToken = session.managementToken.orEmpty(),
                    session = session,
                ),
            )
        }
        refreshGuestEntryMode()
        vmScope.launch {
            // If nothing is stored, the fields stay empty; otherwise they are prefilled and
            // rememberPassword is turned on.
            val remembered = RememberedLoginCredentialsStore.load() ?: return@launch
            _uiState.value = _uiState.value.copy(
                account = remembered.account,
                password = remembered.password,
                rememberPassword = true,
            )
        }
    }

    fun syncEntryReason(reason: LoginEntryReason) {
        // The early return matters because refreshGuestEntryMode also clears
        // isGuestEntrySubmitting, which would drop an in-flight guest entry.
        if (entryReason == reason) return
        entryReason = reason
        refreshGuestEntryMode()
    }

    fun onAccountChange(value: String) {
        // Editing the account also clears the general errorMessage left by a failed submit.
        _uiState.value = _uiState.value.copy(
            account = filterEmailInput(value),
            accountError = null,
            errorMessage = null,
        )
        syncRememberedLoginCredentials()
    }

    fun onPasswordChange(value: String) {
        _uiState.value = uiState.value.copy(
            password = filterPasswordInput(value),
            passwordError = null,
            errorMessage = null,
        )
        syncRememberedLoginCredentials()
    }

    fun onAgreementAcceptedChange(
        accepted: Boolean,
    ) {
        _uiState.value = _uiState.value.copy(agreementAccepted = accepted)
    }

    fun onGuestEntryClick() {
        when (_uiState.value.guestEntryMode) {
            GuestEntryMode.Hidden -> Unit
            GuestEntryMode.Resume,
            GuestEntryMode.RecoverSession,
            -> {
                if (_uiState.value.isAuthSubmitting) return
                // A discarded identity makes refreshGuestEntryMode resolve to Hidden, which
                // removes the button instead of resuming.
                if (DiscardedGuestIdentityStore.isDiscarded()) {
                    refreshGuestEntryMode()
                    return
                }
                guestResumeJob?.cancel()
                _uiState.value = _uiState.value.copy(
                    isGuestEntrySubmitting = true,
                )
                resumeStoredSession()
            }
            GuestEntryMode.Trial -> {
                if (_uiState.value.isAuthSubmitting) return
                // 重新确认长期状态，避免已释放真实会话的设备误进 Guest。
                if (
                    TokenManager.isStoredSessionRecoveryPending() ||
                    DeviceAccountHistory.hasUsedRegisteredAccount ||
                    DiscardedGuestIdentityStore.isDiscarded()
                ) {
                    // The mode is recomputed from the current stored state, and no trial starts on
                    // this click.
                    refreshGuestEntryMode()
                    return
                }
                guestResumeJob?.cancel()
                _uiState.value = _uiState.value.copy(
                    isGuestEntrySubmitting = true,
                )
                // The trial shares guestResumeJob with resume, so a later click cancels whichever
                // one is running.
                guestResumeJob = vmScope.launch {
                    startGuestTrial()
                }
            }
        }
    }

    fun onRegisterEmailChange(value: String) {
        val nextValue = filterEmailInput(value)
        updateRegisterForm { current ->
            current.copy(
                email = nextValue,
                emailError = resolveRegisterEmailError(nextValue),
                submitError = null,
            )
        }
    }

    fun onRegisterPasswordChange(value: String) {
        val nextValue = filterPasswordInput(value)
        updateRegisterForm { current ->
            val nextPasswordError = resolveRegisterPasswordError(nextValue)
            // The confirmation error is checked against the new password, so a mismatch appears or
            // disappears when either field changes.
            val nextConfirmPasswordError = resolveRegisterConfirmPasswordError(
                password = nextValue,
                confirmPassword = current.confirmPassword,
            )
            current.copy(
                password = nextValue,
                passwordError = nextPasswordError,
                confirmPasswordError = nextConfirmPasswordError,
                submitError = null,
            )
        }
    }

    fun onRegisterConfirmPasswordChange(value: String) {
        val nextValue = filterPasswordInput(value)
        updateRegisterForm { current ->
            val confirmPasswordError = resolveRegisterConfirmPasswordError(
                password = current.password,
                confirmPassword = nextValue,
            )
            current.copy(
                confirmPassword = nextValue,
                confirmPasswordError = confirmPasswordError,
                submitError = null,
            )
        }
    }

    /**
     * 提交邮箱密码登录。
     */
    fun submit() {
        // Repeated taps are ignored while any auth submission is running.
        if (_uiState.value.isAuthSubmitting) return

        // Only the account is trimmed; spaces in the password are kept and count as input.
        val account = _uiState.value.account.trim()
        val password = _uiState.value.password
        val accountError = resolveLoginAccountError(account)
        val passwordError = if (password.isBlank()) "请输入密码" else null

        // Invalid input only shows field errors, and no job is launched.
        if (accountError != null || passwordError != null) {
            _uiState.value = _uiState.value.copy(
                accountError = accountError,
                passwordError = passwordError,
                errorMessage = null,
            )
            return
        }

        loginJob?.cancel()
        _uiState.value = _uiState.value.copy(
            isSubmitting = true,
            accountError = null,
            passwordError = null,
            errorMessage = null,
        )
        // isSubmitting stays true until a later state write clears it, such as
        // onHomeProfileLoadFailed or finishVersionBlockedSubmission.
        loginJob = vmScope.launch {
            submit(account, password)
        }
    }

    /**
     * 首页拉取资料失败后释放登录按钮状态。
     */
    fun onHomeProfileLoadFailed() {
        _uiState.value = _uiState.value.copy(isSubmitting = false)
    }

    /**
     * 提交邮箱注册。
     */
    fun submitRegister() {
        // The form is read once, and that snapshot, not the later error-cleared state, is what
        // gets submitted.
        val form = _uiState.value.registerForm
        if (_uiState.value.isAuthSubmitting) return

        val emailError = when {
            form.email.trim().isBlank() -> "请输入正确的邮箱地址"
            else -> resolveRegisterEmailError(form.email)
        }
        // The confirmation is checked only when it is non-blank. With a valid email and password
        // and an empty confirmation, the form is rejected below with all three errors null.
        val confirmPasswordError = form.confirmPassword.takeIf { it.isNotBlank() }
            ?.let { confirmPassword ->
                resolveRegisterConfirmPasswordError(
                    password = form.password,
                    confirmPassword = confirmPassword,
                )
            }
        val passwordError = resolveRegisterPasswordError(form.password)

        val hasBaseValidationError = emailError != null ||
            passwordError != null ||
            confirmPasswordError != null

        if (
            form.email.trim().isBlank() ||
            form.password.isBlank() ||
            form.confirmPassword.isBlank() ||
            hasBaseValidationError
        ) {
            updateRegisterForm {
                it.copy(
                    emailError = emailError,
                    passwordError = passwordError,
                    confirmPasswordError = confirmPasswordError,
                )
            }
            return
        }

        // Field errors are cleared together with setting the form's own isSubmitting.
        registerJob?.cancel()
        updateRegisterForm {
            it.copy(
                isSubmitting = true,
                emailError = null,
                passwordError = null,
                confirmPasswordError = null,
                submitError = null,
            )
        }
        registerJob = vmScope.launch {
            submitRegisterFlow(form)
        }
    }

    /**
     * Reads the state, applies transform to its registerForm and writes back one copy; other
     * fields are carried over from the same read.
     */
    internal fun updateRegisterForm(
        transform: (RegisterFormUiState) -> RegisterFormUiState,
    ) {
        val current = _uiState.value
        _uiState.value = current.copy(
            registerForm = transform(current.registerForm),
        )
    }

    internal fun refreshGuestEntryMode() {
        val current = _uiState.value
        // Order of checks: discarded identity, then pending recovery, then the GuestResume reason,
        // then registered-account history, then Trial. Example: a GuestResume reason with a Guest
        // session gives Resume; the same reason with a non-guest session and history gives Hidden.
        val nextMode = when {
            DiscardedGuestIdentityStore.isDiscarded() -> GuestEntryMode.Hidden
            TokenManager.isStoredSessionRecoveryPending() -> GuestEntryMode.RecoverSession
            entryReason == LoginEntryReason.GuestResume -> {
                when (TokenManager.currentSessionKind()) {
                    TokenManager.StoredSessionKind.Guest -> GuestEntryMode.Resume
                    else -> if (DeviceAccountHistory.hasUsedRegisteredAccount) {
                        GuestEntryMode.Hidden
                    } else {
                        GuestEntryMode.Trial
                    }
                }
            }
            DeviceAccountHistory.hasUsedRegisteredAccount -> GuestEntryMode.Hidden
            else -> GuestEntryMode.Trial
        }
        // An unchanged mode with nothing submitting needs no write; any other case also clears
        // isGuestEntrySubmitting.
        if (
            current.guestEntryMode == nextMode &&
            !current.isGuestEntrySubmitting
        ) {
            return
        }
        _uiState.value = current.copy(
            guestEntryMode = nextMode,
            isGuestEntrySubmitting = false,
        )
    }

    /**
     * 保存记住的账号密码。
     *
     * 账号密码只在用户勾选“记住密码”后写入。
     */
    private fun syncRememberedLoginCredentials() {
        val state = _uiState.value
        if (!state.rememberPassword) return
        // forceSave is passed because rememberPassword was already checked above; the account is
        // stored trimmed.
        persistRememberedLoginCredentials(
            account = state.account.trim(),
            password = state.password,
            forceSave = true,
        )
    }

    internal fun persistRememberedLoginCredentials(
        account: String,
        password: String,
        forceSave: Boolean = false,
    ) {
        // The flag is read now, before the launch, so a toggle that happens later does not change
        // this write.
        val shouldRemember = forceSave || _uiState.value.rememberPassword
        vmScope.launch {
            // The named shouldRemember argument selects the private overload, which launches again
            // in viewModelScope to do the store call.
            persistRememberedLoginCredentials(
                shouldRemember = shouldRemember,
                account = account,
                password = password,
            )
        }
    }

    fun dispose() {
        // onLeave runs while vmScope is still alive. The cancel then stops login, register and
        // guest jobs and any pending credential writes in vmScope.
        cancellationActions.onLeave()
        vmScope.cancel()
    }

    /**
     * 版本受限时结束所有提交状态，并在没有错误提示时给出默认说明。
     */
    internal fun finishVersionBlockedSubmission() {
        val current = _uiState.value
        // An existing errorMessage is kept. Only isSubmitting is reset on the register form, so
        // its field errors stay.
        _uiState.value = current.copy(
            isGuestEntrySubmitting = false,
            isSubmitting = false,
            errorMessage = current.errorMessage ?: "当前版本仍受限制；此处仅支持管理已有注销申请。",
            registerForm = current.registerForm.copy(isSubmitting = false),
        )
    }
}

/**
 * Being sealed, a when over these cases can be exhaustive. Retryable and Failed each carry an
 * optional message, and Deferred carries a WechatLoginResult.
 */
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

/**
 * As a data class, nonce takes part in equality, so two states with the same credentials but
 * different nonces are unequal.
 */
data class RememberedLoginAutoFillState(
    val enabled: Boolean = false,
    val account: String = "",
    val password: String = "",
    val nonce: Long = 0L
)
