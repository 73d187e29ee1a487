/*
 * Renders the account cancellation flow in two modes: a request form with account details,
 * warnings and verification, and a management view of an existing cancellation session. All data
 * comes from the passed AccountCancellationUiState, and every user intent goes back through
 * AccountCancellationActions, so the composables hold no state of their own beyond text-field
 * drafts. While a request is submitting, back, home, dialog dismissal and most buttons are
 * blocked. Two confirmation dialogs, one for submitting and one for withdrawing a request, share
 * one dialog composable and appear when their visibility flags are set.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.byValue
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState

@Composable
fun AccountCancellationScreen(state: AccountCancellationUiState, actions: AccountCancellationActions) {
    // Keyed on Unit, so onEnter runs once when the screen first enters composition and does not
    // run again on recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // onLeave fires when the screen leaves composition, which pairs each onEnter with exactly one
    // onLeave.
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }
    // Re-created whenever state or actions change, so the lambda always reads the current
    // submitting and managementMode values. In management mode back logs out, because this view
    // offers no screen to return to.
    val requestBack = remember(state, actions) {
        { if (!state.submitting) if (state.managementMode) actions.logout() else actions.onNavigateUp() }
    }
    // Returning true consumes the system back press even while submitting. In that case
    // requestBack does nothing, so back is swallowed until submission ends.
    BackHandlerCompat(true) { requestBack(); true }

    // imePadding on the inner Column lifts the whole layout, including the bottom buttons, above
    // the soft keyboard.
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // The home entry is hidden in management mode, where back means logout. Home is
            // ignored while submitting.
            CommonTopBar(
                title = if (state.managementMode) "注销管理" else "注销账号",
                onBackClick = requestBack,
                onHomeClick = remember(state) { { if (!state.submitting) AppEventBus.emit(AppEventBus.Event.ReturnToHome) } },
                showHomeEntry = !state.managementMode,
            )
            // weight(1f) gives this scrolling body the space left over, which keeps
            // CancellationButtons fixed at the bottom outside the scroll.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Management mode shows only the session status. Otherwise the account summary
                // always shows, and the texts and verification input wait for initialized.
                if (state.managementMode) CancellationStatus(state) else {
                    CancellationAccountInfo()
                    if (state.initialized) {
                        Text(
                            text = state.warningText,
                            color = MaterialTheme.colorScheme.error,
                        )
                        Text(text = state.descriptionText, style = MaterialTheme.typography.bodyMedium)
                        Text(text = state.noticeText, style = MaterialTheme.typography.bodyMedium)
                        CancellationVerification(state, actions)
                    }
                }
                // The progress bar and the error block sit below either mode's content, so both
                // modes share loading and retry handling.
                if (state.loading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                if (state.error.isNotBlank()) {
                    Text(
                        text = state.error,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Retry is disabled while loading or submitting, so it cannot start a refresh
                    // that overlaps one already running.
                    TextButton(
                        onClick = remember(actions) { actions::refresh },
                        enabled = !state.loading && !state.submitting,
                    ) { Text("重试") }
                }
            }
            CancellationButtons(state, actions, requestBack)
        }
    }
    // The dialog wording switches on userType 2, the same value that selects the typed-text path
    // in CancellationVerification.
    if (state.confirmVisible) {
        CancellationConfirmation(
            title = if (state.userType == 2) "确认注销访客账号？" else "确认申请注销？",
            message = state.confirmationText,
            confirmText = if (state.userType == 2) "确认注销" else "提交申请",
            dismissText = "再想想",
            submitting = state.submitting,
            onConfirm = remember(actions) { actions::confirm },
            onDismiss = remember(actions) { actions::dismissConfirmation },
        )
    }
    // Its message comes from the session rather than the top-level state, since withdrawal only
    // happens in management mode.
    if (state.cancelConfirmVisible) {
        CancellationConfirmation(
            title = "取消注销申请？",
            message = state.session.cancelConfirmationText,
            confirmText = "确认取消",
            dismissText = "保留申请",
            submitting = state.submitting,
            onConfirm = remember(actions) { actions::cancel },
            onDismiss = remember(actions) { actions::dismissCancel },
        )
    }
}

@Composable
private fun CancellationAccountInfo() {
    // The account details come from the composition-local global UI state, not from
    // AccountCancellationUiState, so they do not depend on initialized.
    val global = LocalGlobalUiState.current
    Text("当前账号", style = MaterialTheme.typography.titleMedium)
    Text("用户名：${global.userName}")
    Text("小镇ID：${global.townId}")
    Text("等级：${global.restLevel}　元宝：${global.yuanbao}")
}

@Composable
private fun CancellationVerification(
    state: AccountCancellationUiState,
    actions: AccountCancellationActions,
) {
    Text(
        text = state.verificationText,
        style = MaterialTheme.typography.bodyMedium,
    )
    // Guest accounts confirm by typing text; other accounts use a verification code.
    if (state.userType == 2) {
        // The normalize lambda keeps only the first 16 characters. Edits are reported through
        // actions.confirmation, while state.confirmation supplies the current text.
        val confirmation = rememberDraftTextField(
            text = state.confirmation,
            normalize = remember { { it.take(16) } },
            onTextChange = remember(actions) { actions::confirmation },
        )
        OutlinedTextField(
            state = confirmation.state,
            modifier = Modifier
                .fillMaxWidth()
                .dismissKeyboardOnDispose(),
            enabled = !state.submitting,
            label = { Text("确认文字") },
            lineLimits = TextFieldLineLimits.SingleLine,
            keyboardOptions = rememberTownKeyboardOptions(),
            onKeyboardAction = rememberTownKeyboardAction(),
        )
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Unlike the confirmation field, no normalize is given here. Length and character
            // limits come from the inputTransformation on the field below.
            val code = rememberDraftTextField(
                text = state.code,
                onTextChange = remember(actions) { actions::code },
            )
            // The transformation drops every non-digit and then keeps six characters. For example,
            // a proposed "12a3456789" becomes "123456". The Number keyboard type only suggests
            // digits, so this filter is what actually enforces them.
            OutlinedTextField(
                state = code.state,
                modifier = Modifier
                    .weight(1f)
                    .dismissKeyboardOnDispose(),
                enabled = !state.submitting,
                label = { Text("验证码") },
                lineLimits = TextFieldLineLimits.SingleLine,
                keyboardOptions = rememberTownKeyboardOptions(
                    KeyboardOptions(keyboardType = KeyboardType.Number),
                ),
                onKeyboardAction = rememberTownKeyboardAction(),
                inputTransformation = InputTransformation.byValue { _, proposed ->
                    proposed.filter { it in '0'..'9' }.take(6)
                },
            )
            // Sending is allowed only when codeCooldown is exactly 0 and nothing is loading or
            // submitting. While cooldown is positive the label shows the seconds left. A negative
            // cooldown leaves the button disabled but shows the normal label.
            OutlinedButton(
                onClick = remember(actions) { actions::sendCode },
                enabled = !state.submitting && !state.loading && state.codeCooldown == 0,
            ) { Text(if (state.codeCooldown > 0) "${state.codeCooldown}秒后重发" else "获取验证码") }
        }
    }
}

@Composable
private fun CancellationStatus(state: AccountCancellationUiState) {
    // Session state is compared as plain strings. Any value other than COMPLETED or PROCESSING
    // falls through to the "submitted" heading.
    val completed = state.session.state == "COMPLETED"
    Text(when {
        completed -> "账号已注销"
        state.session.state == "PROCESSING" -> "正在完成注销"
        else -> "注销申请已提交"
    }, style = MaterialTheme.typography.titleLarge)
    Text(state.session.descriptionText, style = MaterialTheme.typography.bodyMedium)
    // The due time is hidden once cancellation is completed. Replacing 'T' with a space turns a
    // date-time such as date T time into a readable form.
    if (!completed && state.session.dueAt.isNotBlank()) {
        Text("预计注销时间：${state.session.dueAt.replace('T', ' ')}")
    }
    if (state.session.state == "PENDING") {
        // Negative values clamp to zero, so an overdue session shows all zeros. For example, 90061
        // seconds gives 90061/86400 = 1 day, (90061/3600)%24 = 1 hour and (90061/60)%60 = 1
        // minute. Leftover seconds are dropped.
        val remaining = state.session.remainingSeconds.coerceAtLeast(0)
        Text("剩余时间：${remaining / 86400}天 ${(remaining / 3600) % 24}小时 ${(remaining / 60) % 60}分钟")
    }
    // The notice is shown for every state except COMPLETED, PROCESSING included.
    if (!completed) Text(state.session.noticeText, style = MaterialTheme.typography.bodyMedium)
}

@Composable
private fun CancellationButtons(
    state: AccountCancellationUiState,
    actions: AccountCancellationActions,
    onBack: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Uses the same requestBack as the system back key, wrapped so the keyboard is dismissed
        // first. The label reflects that management-mode back means logout.
        OutlinedButton(
            onClick = keyboardDismissAction(onBack), enabled = !state.submitting,
            modifier = Modifier.weight(1f).heightIn(min = 48.dp),
        ) { Text(if (state.managementMode) "返回登录" else "暂不注销") }
        // In management mode the primary button appears only when the session allows withdrawal.
        // In request mode it always appears.
        if (!state.managementMode || state.session.canCancel) {
            // Management mode asks to withdraw and request mode asks for confirmation. Each click
            // only opens the matching dialog through its visibility flag and does not submit
            // directly.
            Button(
                onClick = keyboardDismissAction(
                    if (state.managementMode) {
                        remember(actions) { actions::requestCancel }
                    } else {
                        remember(actions) { actions::requestConfirmation }
                    }
                ), enabled = !state.submitting,
                modifier = Modifier.weight(1f).heightIn(min = 48.dp),
            ) {
                // The submitting label takes priority over both mode labels, so it shows in either
                // mode.
                Text(when {
                    state.submitting -> "处理中…"
                    state.managementMode -> "取消注销申请"
                    state.userType == 2 -> "注销访客账号"
                    else -> "申请注销"
                })
            }
        }
    }
}

@Composable
private fun CancellationConfirmation(
    title: String,
    message: String,
    confirmText: String,
    dismissText: String,
    submitting: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Outside taps and system dismissal are ignored while submitting. The lambda is remembered on
    // submitting so the guard tracks the current value.
    AlertDialog(
        onDismissRequest = remember(submitting, onDismiss) { { if (!submitting) onDismiss() } },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
        modifier = Modifier.townStandardDialogWidth(),
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge,
                )
                // This button calls onDismiss without the submitting guard, but it is disabled
                // while submitting, so it follows the same rule.
                DialogCloseButton(onClick = onDismiss, enabled = !submitting)
            }
        },
        text = { Text(message) },
        confirmButton = {
            TextButton(
                onClick = keyboardDismissAction(onConfirm),
                enabled = !submitting,
            ) { Text(confirmText) }
        },
        dismissButton = {
            TextButton(
                onClick = keyboardDismissAction(onDismiss),
                enabled = !submitting,
            ) { Text(dismissText) }
        },
    )
}
