/*
 * Builds the entry page: a scrollable login card with guest entry, plus register, forgot-password
 * and agreement dialogs layered above it. A LoginViewModel owns form state and submissions; it is
 * recreated when the cancellation status passed in changes, and the screen reads its uiState flow
 * and calls back into it. Login, guest entry and registration all go through withAgreement, which
 * holds an action back until the agreement is accepted. Completion is tied to the startup profile
 * load: a load that starts and then ends either reports success to the caller or tells the view
 * model the load failed. The forgot-password dialog keeps its own local state and coroutine scope.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_register_top
import com.dorbevan.tastytown.ui.components.ClientVersionFooter
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.TownEntryBackground
import com.dorbevan.tastytown.ui.settings.AccountCancellationScreen
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/**
 * Says which dialog covers the login card; Login means no dialog is open.
 */
private enum class LoginPanel { Login, Register, ForgotPassword }

/**
 * The entry page: email login, registration, forgot password and guest entry. Each submission goes
 * through [LoginViewModel]; a successful one is routed by the app events it emits. A login that hits
 * the cancellation cooling-off period shows the cancellation management page instead.
 */
@Composable
fun LoginRegisterScreen(
    entryReason: LoginEntryReason,
    cancellationStatus: CancellationSessionDto?,
    startupProfileLoading: Boolean,
    startupProfileError: String?,
    onLoginSuccess: () -> Unit,
) {
    // A new view model is built whenever cancellationStatus changes. Input held by the previous
    // one is dropped along with it.
    val vm = remember(cancellationStatus) { LoginViewModel(initialCancellation = cancellationStatus) }
    // Keyed on vm, so the disposable for a replaced view model is torn down before the new one's
    // is set up, and the last one is torn down when the screen leaves.
    DisposableEffect(vm) { LoginViewModelDisposable(vm) }
    // The entry reason is pushed again whenever either the view model or the reason changes.
    LaunchedEffect(vm, entryReason) { vm.syncEntryReason(entryReason) }
    val state by vm.uiState.collectAsState()

    // Login keeps showing while the home profile loads; its end either completes the login or
    // releases the login button.
    var profileLoadSeen by remember { mutableStateOf(false) }
    // A two-step latch: a load must first be seen starting before its end counts. Take loading
    // going false, then true, then false with a null error: the first change sets profileLoadSeen
    // and the second calls onLoginSuccess. If the load ends with an error, the view model is told
    // instead. If loading never turns true, nothing fires. A change in the error alone re-runs the
    // effect, but it does nothing while the latch is clear.
    LaunchedEffect(startupProfileLoading, startupProfileError) {
        if (startupProfileLoading) {
            profileLoadSeen = true
        } else if (profileLoadSeen) {
            profileLoadSeen = false
            if (startupProfileError == null) onLoginSuccess() else vm.onHomeProfileLoadFailed()
        }
    }

    // The early return skips the remembered panel and pending-action state below, so those start
    // fresh when management mode ends.
    if (state.cancellation.managementMode) {
        AccountCancellationScreen(state = state.cancellation, actions = vm.cancellationActions)
        return
    }

    // A local UI choice, not part of the view model, so it does not survive a new view model's
    // state.
    var panel by remember { mutableStateOf(LoginPanel.Login) }
    // The action waiting for the agreement; non-null while the agreement dialog shows.
    var pendingAgreementAction by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Runs the action at once if the agreement is already accepted. Otherwise the action is
    // stored, and the stored value makes the agreement dialog appear.
    val withAgreement: (() -> Unit) -> Unit = { action ->
        if (state.agreementAccepted) action() else pendingAgreementAction = action
    }

    TownEntryBackground {
        BoxWithConstraints {
            // The height is read here, outside the vertical scroll, because inside it the max
            // height becomes unbounded; the measure policy needs the real viewport height.
            val viewportHeight = constraints.maxHeight
            // The measure policy receives the intro, the form and the footer in this order, and it
            // is rebuilt only when the viewport height changes.
            Layout(
                content = {
                    LoginRegisterScreenSlots.registerIntro()
                    LoginForm(
                        state = state,
                        vm = vm,
                        startupProfileLoading = startupProfileLoading,
                        startupProfileError = startupProfileError,
                        onLogin = { withAgreement(vm::submit) },
                        onGuestEntry = { withAgreement(vm::onGuestEntryClick) },
                        onOpenRegister = { panel = LoginPanel.Register },
                        onOpenForgotPassword = { panel = LoginPanel.ForgotPassword },
                    )
                    ClientVersionFooter(
                        primaryColor = MaterialTheme.colorScheme.onSurface,
                        secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                },
                modifier = Modifier.verticalScroll(rememberScrollState()),
                measurePolicy = remember(viewportHeight) { LoginPageMeasurePolicy(viewportHeight) },
            )
        }
    }

    when (panel) {
        LoginPanel.Login -> Unit
        // Register submission goes through the same agreement check as login.
        LoginPanel.Register -> RegisterDialog(
            form = state.registerForm,
            vm = vm,
            onSubmit = { withAgreement(vm::submitRegister) },
            onClose = { panel = LoginPanel.Login },
        )
        // The current login account seeds the forgot-password email, but only when the dialog
        // opens.
        LoginPanel.ForgotPassword -> ForgotPasswordDialog(
            initialEmail = state.account,
            onClose = { panel = LoginPanel.Login },
        )
    }

    // Dismissing the dialog or pressing close drops the held action without running it.
    pendingAgreementAction?.let { action ->
        TownDialog(onDismissRequest = { pendingAgreementAction = null }) {
            DialogCard {
                Text("用户协议与隐私政策", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("请阅读并同意《用户协议》和《隐私政策》后继续。", fontSize = 14.sp)
                // Acceptance is recorded on the view model before the held action runs, and the
                // dialog is cleared first so it closes even if the action recomposes the page.
                Button(
                    onClick = {
                        pendingAgreementAction = null
                        vm.onAgreementAcceptedChange(true)
                        action()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = LoginRegisterScreenSlots.agreeAndContinueButtonLabel,
                )
                TextButton(
                    onClick = { pendingAgreementAction = null },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    content = LoginRegisterScreenSlots.closeButtonLabel,
                )
            }
        }
    }
}

@Composable
private fun LoginForm(
    state: LoginUiState,
    vm: LoginViewModel,
    startupProfileLoading: Boolean,
    startupProfileError: String?,
    onLogin: () -> Unit,
    onGuestEntry: () -> Unit,
    onOpenRegister: () -> Unit,
    onOpenForgotPassword: () -> Unit,
) {
    var passwordVisible by remember { mutableStateOf(false) }
    // busy covers both the auth request and the login step. It locks the inputs, guest entry and
    // register link, but not the forgot-password link.
    val busy = state.isAuthSubmitting || state.isLoggingIn
    Card(
        modifier = Modifier.widthIn(max = 520.dp).fillMaxWidth().padding(horizontal = 20.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("邮箱登录", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // Each change handler is built once per view model with remember(vm), so the field
            // receives the same callback object across recompositions.
            CredentialInput(
                state.account, remember(vm) { AccountChangeFunction(vm) }, "邮箱", "请输入邮箱", CredentialFieldKind.LoginAccount,
                state.accountError, !busy,
            )
            CredentialInput(
                state.password, remember(vm) { PasswordChangeFunction(vm) }, "密码", "请输入密码", CredentialFieldKind.LoginPassword,
                state.passwordError, !busy, isPassword = true, passwordVisible = passwordVisible,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Password visibility is purely local, while remember-password and agreement are
                // stored in the view model.
                CheckRow("显示密码", passwordVisible) { passwordVisible = it }
                CheckRow("记住密码", state.rememberPassword, remember(vm) { RememberPasswordFunction(vm) })
                TextButton(onClick = onOpenForgotPassword) {
                    Text("忘记密码？", color = ForgotPasswordPalette.ActionText, fontSize = 13.sp)
                }
            }
            CheckRow(
                "我已阅读并同意《用户协议》和《隐私政策》",
                state.agreementAccepted,
                remember(vm) { AgreementAcceptedFunction(vm) },
            )
            // A view-model error takes precedence over a startup profile error when both exist.
            FieldError(state.errorMessage ?: startupProfileError)
            // The button stays enabled through isAuthSubmitting on its own, but turns off while
            // logging in.
            Button(
                onClick = onLogin,
                enabled = state.isSubmitEnabled && !state.isLoggingIn,
                modifier = Modifier.fillMaxWidth().height(46.dp),
            ) {
                // The spinner also covers the startup profile load that follows a successful
                // login, so the button keeps looking busy until the page is left.
                if (state.isSubmitting || startupProfileLoading || state.isLoggingIn) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("登录", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            // A null label, which the Hidden mode gives, removes the guest button entirely.
            guestEntryText(state.guestEntryMode)?.let { text ->
                OutlinedButton(
                    onClick = onGuestEntry,
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth().height(44.dp),
                ) {
                    if (state.isGuestEntrySubmitting) {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text(text, fontSize = 15.sp)
                    }
                }
            }
            TextButton(
                onClick = onOpenRegister,
                enabled = !busy,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = LoginRegisterScreenSlots.createAccountButtonLabel,
            )
        }
    }
}

/**
 * Maps each guest mode to its button label; only Hidden yields null.
 */
private fun guestEntryText(mode: GuestEntryMode): String? = when (mode) {
    GuestEntryMode.Hidden -> null
    GuestEntryMode.Trial -> "游客试玩"
    GuestEntryMode.Resume -> "继续试玩"
    GuestEntryMode.RecoverSession -> "恢复登录"
}

@Composable
private fun RegisterDialog(
    form: RegisterFormUiState,
    vm: LoginViewModel,
    onSubmit: () -> Unit,
    onClose: () -> Unit,
) {
    // Dismissal is ignored while a registration is being submitted, so the dialog cannot be closed
    // mid-request.
    TownDialog(onDismissRequest = { if (!form.isSubmitting) onClose() }) {
        DialogCard(border = RegisterPanelPalette.DialogBorder) {
            Image(
                painter = painterResource(Res.drawable.ui_register_top),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(72.dp),
                contentScale = ContentScale.Fit,
            )
            Text("创建账号", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            CredentialInput(
                form.email, remember(vm) { RegisterEmailChangeFunction(vm) }, "注册邮箱", "请输入常用邮箱", CredentialFieldKind.RegisterEmail,
                form.emailError, !form.isSubmitting,
            )
            // Suggestions complete the domain part; one that equals the input is not offered.
            val suggestions = buildRegisterEmailSuggestions(form.email).filter { it != form.email }
            // Suggestions are hidden while the email has a validation error. A tap writes the
            // chosen suggestion into the form through the view model.
            if (suggestions.isNotEmpty() && form.emailError == null) {
                Column(
                    Modifier.fillMaxWidth()
                        .border(1.dp, RegisterPanelPalette.SuggestionBorder, RoundedCornerShape(10.dp)),
                ) {
                    suggestions.forEach { suggestion ->
                        Text(
                            text = suggestion,
                            color = RegisterPanelPalette.SuggestionText,
                            fontSize = 13.sp,
                            modifier = Modifier.fillMaxWidth()
                                .clickable { vm.onRegisterEmailChange(suggestion) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                        )
                    }
                }
            }
            CredentialInput(
                form.password, remember(vm) { RegisterPasswordChangeRef(vm) }, "设置密码", "请输入密码", CredentialFieldKind.RegisterPassword,
                form.passwordError, !form.isSubmitting, isPassword = true,
            )
            // The field's own error decides whether it is marked, but the text under it falls back
            // to the form's submitError. A server error therefore shows under the last field
            // without marking it.
            CredentialInput(
                form.confirmPassword, remember(vm) { RegisterConfirmPasswordChangeRef(vm) }, "确认密码", "请再次输入密码", CredentialFieldKind.RegisterConfirmPassword,
                form.confirmPasswordError, !form.isSubmitting, isPassword = true, shownError = form.confirmPasswordError ?: form.submitError,
            )
            // After success, the submit button below stays disabled through the isSuccess check.
            if (form.isSuccess) {
                Text("注册成功，正在进入小镇…", color = RegisterPanelPalette.ActionText, fontSize = 14.sp)
            }
            Button(
                onClick = onSubmit,
                enabled = form.isSubmitEnabled && !form.isSuccess,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = RegisterPanelPalette.PrimaryButtonBg,
                    contentColor = RegisterPanelPalette.PrimaryButtonText,
                ),
            ) {
                if (form.isSubmitting) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("注册并进入", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            TextButton(
                onClick = onClose,
                enabled = !form.isSubmitting,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = LoginRegisterScreenSlots.goToLoginButtonLabel,
            )
        }
    }
}

@Composable
private fun ForgotPasswordDialog(
    initialEmail: String,
    onClose: () -> Unit,
) {
    // All dialog state is local and remembered without keys, so it is discarded when the dialog
    // closes. The email is trimmed once, when the dialog opens.
    val email = remember { mutableStateOf(initialEmail.trim()) }
    val isSubmitting = remember { mutableStateOf(false) }
    val isSuccess = remember { mutableStateOf(false) }
    val submitError = remember { mutableStateOf<String?>(null) }
    // Coroutines launched from this scope are cancelled when the dialog leaves composition.
    val scope = rememberCoroutineScope()
    // The email is validated first; a request is launched only when no error comes back.
    // isSubmitting is set before the launch so the buttons disable at once, and the state holders
    // are passed in so the request can write its outcome.
    val send = {
        submitError.value = resolveForgotPasswordEmailError(email.value)
        if (submitError.value == null) {
            isSubmitting.value = true
            scope.launch { submitForgotPassword(email, isSubmitting, isSuccess, submitError) }
        }
    }
    TownDialog(onDismissRequest = { if (!isSubmitting.value) onClose() }) {
        DialogCard(border = ForgotPasswordPalette.Border) {
            Text("找回密码", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The success view replaces the form. Resend reuses send with the same email and
            // validation.
            if (isSuccess.value) {
                Text("重置密码邮件已发送至 ${email.value.trim()}", fontSize = 14.sp)
                LoginRegisterScreenSlots.mailSentHintCard()
                Button(
                    onClick = onClose,
                    modifier = Modifier.fillMaxWidth(),
                    colors = forgotPasswordButtonColors(),
                    content = LoginRegisterScreenSlots.gotItButtonLabel,
                )
                TextButton(
                    onClick = send,
                    enabled = !isSubmitting.value,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    content = LoginRegisterScreenSlots.resendButtonLabel,
                )
            } else {
                // Typing clears any previous error, so a stale message does not stay under edited
                // text.
                CredentialInput(
                    email.value, { email.value = it; submitError.value = null }, "注册邮箱", "请输入常用邮箱", CredentialFieldKind.RegisterEmail,
                    submitError.value, !isSubmitting.value,
                )
                Button(
                    onClick = send,
                    enabled = !isSubmitting.value,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    colors = forgotPasswordButtonColors(),
                ) {
                    if (isSubmitting.value) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text("发送重置邮件", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
                TextButton(
                    onClick = onClose,
                    enabled = !isSubmitting.value,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    content = LoginRegisterScreenSlots.backToLoginButtonLabel,
                )
            }
        }
    }
}

@Composable
private fun forgotPasswordButtonColors() = ButtonDefaults.buttonColors(
    containerColor = ForgotPasswordPalette.PrimaryButtonBg,
    contentColor = ForgotPasswordPalette.PrimaryButtonText,
)

/**
 * Shared dialog shell. The inner column scrolls, so tall content stays reachable inside the
 * 420dp-wide card. The border is applied after the horizontal padding, so it follows the card's
 * edge.
 */
@Composable
private fun DialogCard(
    border: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.outlineVariant,
    content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth().padding(horizontal = 20.dp)
            .border(1.dp, border, RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = content,
        )
    }
}

/**
 * A tap on the row and a tap on the checkbox both report the toggled value; the row computes it as
 * !checked.
 */
@Composable
private fun CheckRow(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(text, fontSize = 13.sp)
    }
}

/** A credential field of these forms (full width, 15sp), marked by [error], with [shownError] under it. */
@Composable
private fun CredentialInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    kind: CredentialFieldKind,
    error: String?,
    enabled: Boolean,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    shownError: String? = error,
) {
    // The error marking and the message shown are separate inputs, so a field can show a message
    // without being marked red. Focus events are ignored.
    PlatformCredentialField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        placeholder = placeholder,
        kind = kind,
        fontSize = 15.sp,
        isPassword = isPassword,
        passwordVisible = passwordVisible,
        isError = error != null,
        enabled = enabled,
        onFocused = {},
    )
    FieldError(shownError)
}

@Composable
private fun FieldError(message: String?) {
    // Null or blank messages render nothing, so no empty error line takes up space.
    if (!message.isNullOrBlank()) {
        Text(message, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}
