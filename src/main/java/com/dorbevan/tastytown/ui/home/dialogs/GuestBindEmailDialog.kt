/*
 * Renders a modal form in which a guest account binds an email address, a six-digit verification
 * code and a password. Field values, errors, the send status and the submitting flag all come from
 * the caller's GuestBindEmailDialogUiState, and every edit or click goes back out through a
 * callback. GuestBindEmailDialog works out whether the confirm button may be enabled and passes
 * that, with the state and callbacks, to GuestBindEmailPanel, which lays out the fields and both
 * buttons. FieldAssistText and EmailSuggestionMenu are small helpers the panel uses for the line
 * under each field and the list of suggested addresses. While isSubmitting is true, the fields and
 * both action buttons are disabled, but the close button and back press still reach onDismiss.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.byValue
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.state.GuestBindEmailDialogUiState
import com.dorbevan.tastytown.ui.login.CredentialFieldKind
import com.dorbevan.tastytown.ui.login.PlatformCredentialField
import com.dorbevan.tastytown.ui.login.buildRegisterEmailSuggestions
import com.dorbevan.tastytown.ui.login.resolveRegisterConfirmPasswordError
import com.dorbevan.tastytown.ui.login.resolveRegisterEmailError
import com.dorbevan.tastytown.ui.login.resolveRegisterPasswordError
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * Builds the outer shell: a dialog card with a title row and the panel beneath it. onDismiss is
 * given both to the dialog's dismiss request and to the close button, so the caller handles every
 * way of closing through one callback. Only canSubmit is derived here; everything else is passed
 * straight through to the panel.
 */
@Composable
fun GuestBindEmailDialog(
    state: GuestBindEmailDialogUiState,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onSendCodeClick: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The same shape is given to the Surface and to the Column border, so the 1dp outline follows
    // the card's 24dp corners exactly.
    val dialogShape = RoundedCornerShape(24.dp)
    // Recomputed whenever state changes. The button's enabled state is judged from the raw field
    // values through the same resolvers, not from the emailError, passwordError and
    // confirmPasswordError fields shown under the inputs. The blank checks run first, so the
    // resolvers only see non-empty input.
    val canSubmit = remember(state) {
        // Submitting must be false, so a second confirm cannot start while one is running.
        !state.isSubmitting &&
            state.email.trim().isNotBlank() &&
            state.verificationCode.length == 6 &&
            state.password.isNotBlank() &&
            state.confirmPassword.isNotBlank() &&
            resolveRegisterEmailError(state.email) == null &&
            resolveRegisterPasswordError(state.password) == null &&
            resolveRegisterConfirmPasswordError(
                state.password,
                state.confirmPassword,
            ) == null
    }

    // Platform default width is off, so the dialog's width comes only from townStandardDialogWidth
    // on the Surface.
    TownInputDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // A shadow elevation of 12dp lifts the card, and a tonal elevation of 0 leaves the surface
        // colour without a tint.
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = dialogShape,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 12.dp,
        ) {
            // The border comes before the padding in the modifier chain, so the outline hugs the
            // card edge and the 18dp by 16dp padding sits inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, GuestBindEmailPalette.DialogBorder, dialogShape)
                    .padding(horizontal = 18.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Both children sit in one Box with opposite alignments, so the title stays at the
                // start and the close button at the end, each centred vertically in the row.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Text(
                        text = "绑定邮箱",
                        modifier = Modifier.align(Alignment.CenterStart),
                        color = TtPalette.brown,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The close button stays active during submit, unlike every control in the
                    // panel.
                    DialogCloseButton(
                        onClick = onDismiss,
                        modifier = Modifier.align(Alignment.CenterEnd),
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // canSubmit is computed once in the parent and handed down, so the panel never
                // runs the validators itself.
                GuestBindEmailPanel(
                    state = state,
                    canSubmit = canSubmit,
                    onEmailChange = onEmailChange,
                    onCodeChange = onCodeChange,
                    onSendCodeClick = onSendCodeClick,
                    onPasswordChange = onPasswordChange,
                    onConfirmPasswordChange = onConfirmPasswordChange,
                    onConfirmClick = onConfirmClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Lays out the form from top to bottom: the email field with its suggestions, the code row with
 * the send button, the two password fields, and then the confirm button. It reads everything from
 * state and canSubmit and holds no form values itself. Each input's enabled flag is tied to
 * isSubmitting.
 */
@Composable
private fun GuestBindEmailPanel(
    state: GuestBindEmailDialogUiState,
    canSubmit: Boolean,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onSendCodeClick: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only when the email text changes, not on every state change.
    val emailSuggestions = remember(state.email) { buildRegisterEmailSuggestions(state.email) }
    // This `when` covers every status with no else branch, so adding a status to
    // SettingsEmailCodeSendStatus will not compile until it gets a label here.
    val sendButtonText = when (state.sendStatus) {
        // Idle is the only status in which sendEnabled can be true.
        SettingsEmailCodeSendStatus.Idle -> "发送验证码"
        // While the code is being sent, the label changes but the button is already disabled by
        // sendEnabled.
        SettingsEmailCodeSendStatus.Sending -> "发送中..."
        // The countdown comes straight from state. This label does not tick on its own and only
        // changes when the caller updates resendCountdownSeconds.
        SettingsEmailCodeSendStatus.Cooldown -> "${state.resendCountdownSeconds}s 后重发"
    }
    // Sending only works from Idle. Sending and Cooldown both disable the button, so a new code
    // cannot be requested until the status returns to Idle. It is also blocked during submit.
    val sendEnabled = state.sendStatus == SettingsEmailCodeSendStatus.Idle && !state.isSubmitting
    // Shared by the code Surface and the Row border, so the filled background and the 14dp outline
    // share the same corners.
    val codeFieldShape = RoundedCornerShape(14.dp)

    // The content can be taller than the dialog. Scrolling keeps the lower fields and the confirm
    // button reachable.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This intro line is centred, while the assist and hint lines further down are
        // start-aligned with a small indent.
        Text(
            text = "绑定后可用邮箱登录小镇，换设备也能继续经营。",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // All three credential fields here fix passwordVisible to false and pass an onFocused that
        // does nothing. isError reads emailError from state rather than calling the resolver.
        PlatformCredentialField(
            value = state.email,
            onValueChange = onEmailChange,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minWidth = 1.dp, minHeight = 52.dp),
            label = "绑定邮箱",
            placeholder = "请输入要绑定的邮箱",
            kind = CredentialFieldKind.RegisterEmail,
            fontSize = 15.sp,
            isPassword = false,
            isError = state.emailError != null,
            enabled = !state.isSubmitting,
            passwordVisible = false,
            onFocused = {},
        )

        // Suggestions are hidden while submitting, because the email field is disabled then.
        // Picking one passes the whole suggested address to onEmailChange, replacing the current
        // text.
        if (!state.isSubmitting && emailSuggestions.isNotEmpty()) {
            // The menu is laid out inline in the column, so while it is shown it pushes the error
            // line and the code row down instead of floating over them.
            EmailSuggestionMenu(
                suggestions = emailSuggestions,
                onSuggestionClick = onEmailChange,
            )
        }

        // When both are present, the email error is drawn below the suggestion menu rather than
        // directly under the field.
        FieldAssistText(
            text = state.emailError,
            color = MaterialTheme.colorScheme.error,
        )
        // This hint is always shown, whatever the email or send status, in the muted colour at 70%
        // alpha.
        Text(
            text = "验证码将发送到该邮箱，用于完成账号绑定",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 2.dp, top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
            fontSize = 11.sp,
            lineHeight = 15.sp,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The Surface paints the filled background clipped to codeFieldShape, and the inner Row
        // draws the outline on top.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = codeFieldShape,
            color = GuestBindEmailPalette.CodeFieldBg,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // The fixed height of 52dp matches the minimum height of the credential fields above
            // and below. The outline turns to the error colour whenever codeError is non-null.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .border(
                        width = 1.dp,
                        color = if (state.codeError != null) {
                            MaterialTheme.colorScheme.error
                        } else {
                            GuestBindEmailPalette.CodeFieldBorder
                        },
                        shape = codeFieldShape,
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Fixed space in this row adds up to 14 + 8 + 1 + 8 + 8 = 39dp, plus at least 84dp
                // for the send button. For example, a 300dp-wide row leaves at most 300 - 39 - 84
                // = 177dp for the code field.
                Spacer(modifier = Modifier.width(14.dp))

                // Weight 1 gives the field all the width left after the fixed spacers, divider and
                // the send button, which is at least 84dp wide.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The placeholder sits in the same Box underneath the field. It is drawn only
                    // while the code is blank, so it disappears with the first digit typed.
                    if (state.verificationCode.isBlank()) {
                        // With one line and ellipsis, the placeholder is cut short rather than
                        // wrapped when the weighted box is narrow.
                        Text(
                            text = "请输入6位邮箱验证码",
                            color = GuestBindEmailPalette.CodeFieldPlaceholder,
                            fontSize = 14.sp,
                            lineHeight = 18.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // The raw input is filtered before it reaches onCodeChange. For example,
                    // pasting "12 34-5678" keeps "12345678" and then takes the first 6, giving
                    // "123456".
                    BasicTextField(
                        state = rememberDraftTextField(
                            text = state.verificationCode,
                            onTextChange = onCodeChange,
                        ).state,
                        enabled = !state.isSubmitting,
                        lineLimits = TextFieldLineLimits.SingleLine,
                        keyboardOptions = rememberTownKeyboardOptions(
                            KeyboardOptions(keyboardType = KeyboardType.Number),
                            true,
                        ),
                        onKeyboardAction = rememberTownKeyboardAction(),
                        textStyle = TextStyle(
                            color = GuestBindEmailPalette.CodeFieldText,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 18.sp,
                        ),
                        // Keep only digits, at most 6 of them
                        inputTransformation = InputTransformation.byValue { _, proposed ->
                            proposed.filter { it in '0'..'9' }.take(6)
                        },
                        modifier = Modifier.dismissKeyboardOnDispose(),
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))
                // A 1dp by 22dp vertical rule in the border colour at 70% alpha separates the code
                // input from the send button.
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(22.dp)
                        .background(GuestBindEmailPalette.CodeFieldBorder.copy(alpha = 0.7f)),
                )
                Spacer(modifier = Modifier.width(8.dp))

                // onSendCodeClick goes through keyboardDismissAction rather than being passed
                // directly, the same way the confirm button wraps onConfirmClick. The dimmed
                // disabled colours are what the user sees during Sending, Cooldown and submit.
                Button(
                    onClick = keyboardDismissAction(onSendCodeClick),
                    enabled = sendEnabled,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = GuestBindEmailPalette.SendButtonBg,
                        contentColor = GuestBindEmailPalette.SendButtonText,
                        disabledContainerColor = GuestBindEmailPalette.SendButtonBg.copy(alpha = 0.55f),
                        disabledContentColor = GuestBindEmailPalette.SendButtonText.copy(alpha = 0.62f),
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    modifier = Modifier
                        .widthIn(min = 84.dp)
                        .height(36.dp),
                ) {
                    // The label is held to one line at 10.5sp. Because widthIn only sets a
                    // minimum, a longer cooldown label widens the button past 84dp and takes width
                    // from the code field instead of wrapping.
                    Text(
                        text = sendButtonText,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 12.sp,
                        maxLines = 1,
                    )
                }
                // The trailing 8dp keeps the button clear of the rounded right edge of the
                // outline.
                Spacer(modifier = Modifier.width(8.dp))
            }
        }

        // Nothing is drawn for null or blank feedback. The colour switches to the error colour
        // only when isSendFeedbackError is set.
        state.sendFeedback?.takeIf { it.isNotBlank() }?.let { feedback ->
            Text(
                text = feedback,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 4.dp),
                color = if (state.isSendFeedbackError) {
                    MaterialTheme.colorScheme.error
                } else {
                    // Feedback that is not an error uses its own palette colour rather than the
                    // muted hint colour, so a success message stands out from the fixed hint
                    // above.
                    GuestBindEmailPalette.SendFeedbackText
                },
                fontSize = 11.sp,
                lineHeight = 15.sp,
            )
        }

        // When both are present, the send feedback appears above the code error, and both sit
        // directly under the code row.
        FieldAssistText(
            text = state.codeError,
            color = MaterialTheme.colorScheme.error,
        )

        // Field groups are 10dp apart, and the confirm button gets 20dp above it to set it apart
        // from the inputs.
        Spacer(modifier = Modifier.height(10.dp))

        // The password goes out unchanged through onPasswordChange. The field's red state follows
        // passwordError in state, and the screen offers no control to reveal the text.
        PlatformCredentialField(
            value = state.password,
            onValueChange = onPasswordChange,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minWidth = 1.dp, minHeight = 52.dp),
            label = "登录密码",
            placeholder = "设置正式账号登录密码",
            kind = CredentialFieldKind.RegisterPassword,
            fontSize = 15.sp,
            isPassword = true,
            isError = state.passwordError != null,
            enabled = !state.isSubmitting,
            passwordVisible = false,
            onFocused = {},
        )
        // Unlike the other fields, this assist line is always shown. It falls back to the length
        // hint in a neutral colour when there is no password error.
        FieldAssistText(
            text = state.passwordError ?: "密码至少 6 位",
            color = if (state.passwordError != null) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Its red state follows confirmPasswordError in state. Separately, canSubmit checks the
        // pair with resolveRegisterConfirmPasswordError(password, confirmPassword), so editing
        // either password field can switch the confirm button on or off.
        PlatformCredentialField(
            value = state.confirmPassword,
            onValueChange = onConfirmPasswordChange,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minWidth = 1.dp, minHeight = 52.dp),
            label = "确认密码",
            placeholder = "请再次输入登录密码",
            kind = CredentialFieldKind.RegisterConfirmPassword,
            fontSize = 15.sp,
            isPassword = true,
            isError = state.confirmPasswordError != null,
            enabled = !state.isSubmitting,
            passwordVisible = false,
            onFocused = {},
        )
        // This line appears only when there is an error. Unlike the password field, there is no
        // neutral hint to fall back on.
        FieldAssistText(
            text = state.confirmPasswordError,
            color = MaterialTheme.colorScheme.error,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Full width with a minimum height of 44dp. Its enabled state comes only from canSubmit,
        // so every condition on the button lives in the parent.
        Button(
            onClick = keyboardDismissAction(onConfirmClick),
            enabled = canSubmit,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = GuestBindEmailPalette.PrimaryButtonBg,
                contentColor = GuestBindEmailPalette.PrimaryButtonText,
                disabledContainerColor = GuestBindEmailPalette.PrimaryButtonBg.copy(alpha = 0.45f),
                disabledContentColor = GuestBindEmailPalette.PrimaryButtonText.copy(alpha = 0.58f),
            ),
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minWidth = 1.dp, minHeight = 44.dp),
        ) {
            // The spinner appears only while submitting. The button is disabled then anyway,
            // because canSubmit requires isSubmitting to be false.
            if (state.isSubmitting) {
                // The spinner's colour is set explicitly, so it draws in full PrimaryButtonText
                // even though the disabled button dims the label to 58% alpha.
                CircularProgressIndicator(
                    strokeWidth = 2.dp,
                    modifier = Modifier.size(16.dp),
                    color = GuestBindEmailPalette.PrimaryButtonText,
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The label switches together with the spinner, both keyed on isSubmitting.
            Text(
                text = if (state.isSubmitting) "正在绑定中..." else "绑定并转为正式用户",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Spacer(modifier = Modifier.height(10.dp))
        // This footer is not given fillMaxWidth, so it is centred by the column's horizontal
        // alignment rather than by spanning the width.
        Text(
            text = "绑定后将用于登录、找回账号与跨设备继续经营",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
        )
    }
}

/**
 * Draws the assist line under a field. The colour is chosen by the caller, which is how the
 * password hint can be neutral while the other assist lines use the error colour.
 */
@Composable
private fun FieldAssistText(text: String?, color: Color) {
    // A null text draws nothing and reserves no space. The layout below shifts down when an error
    // appears.
    if (text == null) return
    // The 4dp start padding lines this text up with the send feedback line, which uses the same
    // indent.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 6.dp),
        color = color,
        fontSize = 11.sp,
        lineHeight = 15.sp,
    )
}

/**
 * Draws each suggestion, in list order, as a full-width clickable row inside a bordered card.
 * Tapping a row passes that row's text to onSuggestionClick.
 */
@Composable
private fun EmailSuggestionMenu(
    suggestions: List<String>,
    onSuggestionClick: (String) -> Unit,
) {
    // The top padding sits outside the Surface, leaving a 6dp gap below the email field. Tonal and
    // shadow elevation set the card apart from the dialog's surface.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        shape = RoundedCornerShape(16.dp),
        color = GuestBindEmailPalette.SuggestionBg,
        tonalElevation = 4.dp,
        shadowElevation = 6.dp,
    ) {
        // The border is applied before the vertical padding, so it outlines the whole card and the
        // 4dp sits inside it above the first row and below the last.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, GuestBindEmailPalette.SuggestionBorder, RoundedCornerShape(16.dp))
                .padding(vertical = 4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // clickable comes before padding in the chain, so the whole padded row, including its
            // 14dp by 10dp padding, responds to a tap.
            suggestions.forEachIndexed { index, suggestion ->
                Text(
                    text = suggestion,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSuggestionClick(suggestion) }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    color = GuestBindEmailPalette.SuggestionText,
                    fontSize = 14.sp,
                )
                // Dividers go only between rows, so a single suggestion has none. An empty list
                // would draw an empty padded card, but the caller only builds this menu for a
                // non-empty list.
                if (index != suggestions.lastIndex) {
                    // The divider is inset 10dp on each side so it stops short of the card's
                    // border.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = GuestBindEmailPalette.SuggestionDivider,
                    )
                }
            }
        }
    }
}
