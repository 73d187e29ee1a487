/*
 * Renders a stateless dialog for changing the account email. It shows the current address
 * read-only, a new-address field, a six-digit code field with a send button, optional send
 * feedback, a hint and cancel/confirm buttons. Every shown value comes from
 * SettingsChangeEmailDialogUiState, and every edit or click leaves through a callback, so nothing
 * changes on screen until the caller builds a new state. The button rules are worked out once at
 * the top of SettingsChangeEmailDialog and used further down, and FieldSideLabel draws the label
 * cell at the start of each of the three field rows.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.login.filterEmailInput
import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus

/**
 * The caller owns all state: onEmailChange and onCodeChange get the filtered field text,
 * onSendCodeClick and onConfirmClick only report taps, and onDismiss is wired to both the close
 * button and the cancel button.
 */
@Composable
fun SettingsChangeEmailDialog(
    state: SettingsChangeEmailDialogUiState,
    onDismiss: () -> Unit,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onSendCodeClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    // The outer panel shape is passed to the Surface, the border and the gradient background, so
    // all three round the same 28dp corners.
    val panelShape = RoundedCornerShape(28.dp)
    // The 18dp field corners match the 18dp start corners that FieldSideLabel uses, so each label
    // cell lines up with the outer edge of its row.
    val fieldShape = RoundedCornerShape(18.dp)
    // Used with requiredHeight on all three field rows, so the read-only, email and code rows keep
    // the same 58dp height whatever the parent allows.
    val fieldHeight = 58.dp
    // One fixed label width keeps the value columns of the three rows aligned on the same vertical
    // line.
    val fieldLabelWidth = 68.dp
    // The when is used as a value, so it must cover every send status, and a new status needs a
    // branch here. In cooldown the label starts with the seconds from state, so 45 renders as
    // "45s" followed by the resend text.
    val sendButtonLabel = when (state.sendStatus) {
        SettingsEmailCodeSendStatus.Idle -> "发送验证码"
        SettingsEmailCodeSendStatus.Sending -> "发送中..."
        SettingsEmailCodeSendStatus.Cooldown -> "${state.resendCountdownSeconds}s 后重发"
    }
    // Sending is allowed only from Idle and never while a change is being submitted, so the
    // Sending and Cooldown states disable the button as well as relabelling it.
    val canSendCode = state.sendStatus == SettingsEmailCodeSendStatus.Idle && !state.isSubmitting
    // Confirm also needs a non-blank new email and a code of exactly six characters. The code
    // field keeps only digits, up to six, so a length of 6 means a full six-digit code, and a
    // state holding five digits leaves the button disabled.
    val confirmEnabled = !state.isSubmitting &&
        state.newEmail.isNotBlank() &&
        state.verificationCode.length == 6

    // Turning off the platform default width lets townStandardDialogWidth on the Surface below set
    // the panel width.
    TownInputDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The Surface gives the panel its shadow and a DialogBg base behind the gradient drawn by
        // the Column.
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = panelShape,
            color = ChangeEmailDialogPalette.DialogBg,
            shadowElevation = 12.dp,
        ) {
            // Modifier order matters here. The border and gradient come before verticalScroll, so
            // they draw over the panel's visible area and stay still while the content scrolls.
            // Padding comes after the scroll, so the 16dp inset moves with the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = ChangeEmailDialogPalette.DialogStroke,
                        shape = panelShape,
                    )
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                ChangeEmailDialogPalette.DialogTop,
                                ChangeEmailDialogPalette.DialogBg,
                            ),
                        ),
                        shape = panelShape,
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(
                        horizontal = 16.dp,
                        vertical = 16.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Title row. Giving the title weight(1f) pushes the close button to the end edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "更换邮箱",
                        modifier = Modifier.weight(1f),
                        color = ChangeEmailDialogPalette.TitleText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                        lineHeight = 22.sp,
                    )
                    // The close button calls onDismiss directly, while the cancel button at the
                    // bottom wraps the same callback in keyboardDismissAction.
                    DialogCloseButton(onClick = onDismiss)
                }

                // Read-only row for the current address. It has no text field, so the value here
                // can only change through state.currentEmail.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = fieldShape,
                    color = ChangeEmailDialogPalette.ReadonlyBg,
                ) {
                    // The border is drawn on the Row with the same fieldShape the Surface uses, so
                    // the outline follows the filled area.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .requiredHeight(fieldHeight)
                            .border(
                                width = 1.dp,
                                color = ChangeEmailDialogPalette.ReadonlyBorder,
                                shape = fieldShape,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // fillMaxHeight stretches the label cell to the full 58dp row height.
                        FieldSideLabel(
                            text = "当前邮箱",
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(fieldLabelWidth),
                        )
                        // A long address stays on one line and is cut with an ellipsis, so it
                        // cannot grow the row past its fixed height.
                        Text(
                            text = state.currentEmail,
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 14.dp, vertical = 14.dp),
                            color = ChangeEmailDialogPalette.BodyText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 18.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                // Groups the new-email row with its help line and optional error, 6dp apart.
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = fieldShape,
                        color = ChangeEmailDialogPalette.InputBg,
                    ) {
                        // The border turns to the error colour only when newEmailError is non-null
                        // and non-blank. That is the same test used below to show the error text,
                        // so the outline and the message appear together.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .requiredHeight(fieldHeight)
                                .border(
                                    width = 1.dp,
                                    color = if (state.newEmailError.isNullOrBlank()) {
                                        ChangeEmailDialogPalette.InputBorder
                                    } else {
                                        ChangeEmailDialogPalette.ErrorBorder
                                    },
                                    shape = fieldShape,
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            FieldSideLabel(
                                text = "新邮箱",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(fieldLabelWidth),
                            )
                            // The Box stacks the placeholder and the text field in the same space.
                            // The field is declared second, so it draws on top of the placeholder.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(horizontal = 14.dp),
                                contentAlignment = Alignment.CenterStart,
                            ) {
                                // The placeholder follows state.newEmail, not the field's own
                                // text, so it disappears only once the caller has taken the edit
                                // into state.
                                if (state.newEmail.isBlank()) {
                                    Text(
                                        text = "请输入新的邮箱地址",
                                        color = ChangeEmailDialogPalette.Placeholder,
                                        fontSize = 14.sp,
                                        lineHeight = 18.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                                // The draft field is built from state.newEmail and reports changes
                                // through onEmailChange, and only its state is passed to the
                                // BasicTextField.
                                val newEmailFieldState = rememberDraftTextField(
                                    text = state.newEmail,
                                    onTextChange = onEmailChange,
                                ).state
                                // Every proposed value is replaced by filterEmailInput's result
                                // before it is committed, so onEmailChange sees only filtered
                                // text. The field is limited to a single line.
                                BasicTextField(
                                    state = newEmailFieldState,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .dismissKeyboardOnDispose(),
                                    inputTransformation = InputTransformation.byValue { _, proposed ->
                                        filterEmailInput(proposed.toString())
                                    },
                                    textStyle = TextStyle(
                                        color = ChangeEmailDialogPalette.BodyText,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        lineHeight = 18.sp,
                                    ),
                                    keyboardOptions = rememberTownKeyboardOptions(),
                                    onKeyboardAction = rememberTownKeyboardAction(),
                                    lineLimits = TextFieldLineLimits.SingleLine,
                                )
                            }
                        }
                    }
                    // Static help line shown under the new-email field in every state.
                    Text(
                        text = "验证码将发送到你填写的新邮箱，请确认能够正常收信。",
                        color = ChangeEmailDialogPalette.SecondaryText,
                        fontSize = 11.sp,
                        lineHeight = 15.sp,
                    )
                    // The error text is shown only for a non-blank message, so an empty string
                    // from state behaves like null.
                    state.newEmailError?.takeIf(String::isNotBlank)?.let { error ->
                        Text(
                            text = error,
                            color = ChangeEmailDialogPalette.ErrorText,
                            fontSize = 11.sp,
                            lineHeight = 14.sp,
                        )
                    }
                }

                // Groups the code row with its optional feedback panel and error text, 8dp apart.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = fieldShape,
                        color = ChangeEmailDialogPalette.InputBg,
                    ) {
                        // Same border rule as the email row, driven by codeError instead of
                        // newEmailError.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .requiredHeight(fieldHeight)
                                .border(
                                    width = 1.dp,
                                    color = if (state.codeError.isNullOrBlank()) {
                                        ChangeEmailDialogPalette.InputBorder
                                    } else {
                                        ChangeEmailDialogPalette.ErrorBorder
                                    },
                                    shape = fieldShape,
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The code row has no horizontal padding around its field, so the 8dp
                            // spacer that follows sets the gap after the label.
                            FieldSideLabel(
                                text = "验证码",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(fieldLabelWidth),
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // weight(1f) gives the code field whatever width the label, spacers,
                            // divider and send button leave over.
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.CenterStart,
                            ) {
                                // As with the email field, the placeholder depends on
                                // state.verificationCode, so it disappears only after onCodeChange
                                // has updated state.
                                if (state.verificationCode.isBlank()) {
                                    Text(
                                        text = "请输入验证码",
                                        color = ChangeEmailDialogPalette.Placeholder,
                                        fontSize = 14.sp,
                                        lineHeight = 18.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                                // Tied to state.verificationCode and onCodeChange in the same way
                                // as the email field.
                                val verificationCodeFieldState = rememberDraftTextField(
                                    text = state.verificationCode,
                                    onTextChange = onCodeChange,
                                ).state
                                // Pasting "12a34567" keeps the digits "1234567" and then the first
                                // six, so "123456" is committed and reported.
                                BasicTextField(
                                    state = verificationCodeFieldState,
                                    modifier = Modifier.dismissKeyboardOnDispose(),
                                    // Digits only, at most six of them
                                    inputTransformation = InputTransformation.byValue { _, proposed ->
                                        proposed.filter { it in '0'..'9' }.take(6)
                                    },
                                    textStyle = TextStyle(
                                        color = ChangeEmailDialogPalette.BodyText,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        lineHeight = 18.sp,
                                    ),
                                    keyboardOptions = rememberTownKeyboardOptions(
                                        options = KeyboardOptions(
                                            keyboardType = KeyboardType.NumberPassword,
                                        ),
                                    ),
                                    onKeyboardAction = rememberTownKeyboardAction(),
                                    lineLimits = TextFieldLineLimits.SingleLine,
                                )
                            }
                            // The spacer, 1dp divider and spacer that follow separate the code
                            // input from the send button.
                            Spacer(modifier = Modifier.width(8.dp))
                            // A 1dp by 24dp rule in the input border colour at 70% alpha, shorter
                            // than the 58dp row so it does not touch the top or bottom border.
                            Box(
                                modifier = Modifier
                                    .width(1.dp)
                                    .height(24.dp)
                                    .background(ChangeEmailDialogPalette.InputBorder.copy(alpha = 0.7f)),
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // The tap goes through keyboardDismissAction with onSendCodeClick.
                            // enabled uses canSendCode, and the disabled colours are the normal
                            // colours at reduced alpha, so a cooling-down button stays readable.
                            Button(
                                onClick = keyboardDismissAction(onSendCodeClick),
                                modifier = Modifier
                                    .widthIn(min = 84.dp)
                                    .height(36.dp),
                                enabled = canSendCode,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = ChangeEmailDialogPalette.SendButtonBg,
                                    contentColor = ChangeEmailDialogPalette.SendButtonText,
                                    disabledContainerColor = ChangeEmailDialogPalette.SendButtonBg.copy(alpha = 0.55f),
                                    disabledContentColor = ChangeEmailDialogPalette.SendButtonText.copy(alpha = 0.62f),
                                ),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                            ) {
                                // Small single-line text with no vertical padding, so the longest
                                // status label fits the 36dp button with an 84dp minimum width.
                                Text(
                                    text = sendButtonLabel,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 12.sp,
                                    maxLines = 1,
                                )
                            }
                            // Trailing 8dp gap between the send button and the row's right border.
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }

                    // The feedback panel appears only for a non-blank sendFeedback.
                    // isSendFeedbackError switches its background, border and main text colour
                    // together.
                    state.sendFeedback?.takeIf(String::isNotBlank)?.let { feedback ->
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            color = if (state.isSendFeedbackError) {
                                // Error colours are chosen when isSendFeedbackError is true.
                                ChangeEmailDialogPalette.ErrorBg
                            } else {
                                // Normal feedback colours are chosen otherwise.
                                ChangeEmailDialogPalette.FeedbackBg
                            },
                        ) {
                            // The border repeats the Surface's 14dp rounded shape so the outline
                            // matches the filled area.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        width = 1.dp,
                                        color = if (state.isSendFeedbackError) {
                                            // The border colour follows the same error flag as the
                                            // background.
                                            ChangeEmailDialogPalette.ErrorBorder
                                        } else {
                                            ChangeEmailDialogPalette.FeedbackBorder
                                        },
                                        shape = RoundedCornerShape(14.dp),
                                    )
                                    .padding(
                                        horizontal = 12.dp,
                                        vertical = 10.dp,
                                    ),
                                verticalArrangement = Arrangement.spacedBy(3.dp),
                            ) {
                                // Main feedback line, coloured by the same error flag.
                                Text(
                                    text = feedback,
                                    color = if (state.isSendFeedbackError) {
                                        ChangeEmailDialogPalette.ErrorText
                                    } else {
                                        ChangeEmailDialogPalette.FeedbackText
                                    },
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 15.sp,
                                )
                                // The secondary line is nested inside the panel, so it shows only
                                // when sendFeedback is also non-blank. On its own,
                                // sendSecondaryFeedback is never shown.
                                state.sendSecondaryFeedback?.takeIf(String::isNotBlank)?.let { secondaryFeedback ->
                                    Text(
                                        text = secondaryFeedback,
                                        color = ChangeEmailDialogPalette.SecondaryText,
                                        fontSize = 11.sp,
                                        lineHeight = 14.sp,
                                    )
                                }
                            }
                        }
                    }

                    // The code error follows the feedback panel, so both can be visible at once.
                    // Like the other messages, a blank string shows nothing.
                    state.codeError?.takeIf(String::isNotBlank)?.let { error ->
                        Text(
                            text = error,
                            color = ChangeEmailDialogPalette.ErrorText,
                            fontSize = 11.sp,
                            lineHeight = 15.sp,
                        )
                    }
                }

                // Fixed hint panel, always shown.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = ChangeEmailDialogPalette.HintBg,
                ) {
                    // The hint is capped at two lines and ends with an ellipsis if the width is
                    // too small to fit it.
                    Text(
                        text = "更换后新邮箱必须先通过验证码，旧邮箱会在绑定成功后失效。建议使用可长期接收邮件的邮箱。",
                        modifier = Modifier.padding(
                            horizontal = 14.dp,
                            vertical = 11.dp,
                        ),
                        color = ChangeEmailDialogPalette.HintText,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }

                // Both buttons use weight(1f), so they share the row width equally with a 10dp gap
                // between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The cancel button has no enabled argument, so it stays tappable during
                    // submission. Its tap goes through keyboardDismissAction with onDismiss.
                    OutlinedButton(
                        onClick = keyboardDismissAction(onDismiss),
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = ChangeEmailDialogPalette.SecondaryButtonBg,
                            contentColor = ChangeEmailDialogPalette.SecondaryButtonText,
                            disabledContentColor = ChangeEmailDialogPalette.SecondaryButtonText.copy(alpha = 0.48f),
                        ),
                        border = BorderStroke(
                            width = 1.dp,
                            color = ChangeEmailDialogPalette.SecondaryButtonBorder,
                        ),
                        contentPadding = PaddingValues(
                            vertical = 13.dp,
                        ),
                    ) {
                        // Fixed cancel label.
                        Text(
                            text = "取消",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 16.sp,
                        )
                    }
                    // enabled uses confirmEnabled, which is false while isSubmitting, so a second
                    // confirm cannot be sent until the caller clears the flag.
                    Button(
                        onClick = keyboardDismissAction(onConfirmClick),
                        modifier = Modifier.weight(1f),
                        enabled = confirmEnabled,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ChangeEmailDialogPalette.PrimaryButtonBg,
                            contentColor = ChangeEmailDialogPalette.PrimaryButtonText,
                            disabledContainerColor = ChangeEmailDialogPalette.PrimaryButtonBg.copy(alpha = 0.45f),
                            disabledContentColor = ChangeEmailDialogPalette.PrimaryButtonText.copy(alpha = 0.55f),
                        ),
                        contentPadding = PaddingValues(
                            vertical = 13.dp,
                        ),
                    ) {
                        // While isSubmitting is true the disabled button shows the in-progress
                        // label instead of the confirm label.
                        Text(
                            text = if (state.isSubmitting) "更换中..." else "确认更换",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 16.sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the label cell at the start of a field row. The caller's modifier comes first in the
 * chain, so the size set at the call sites (full height, 68dp wide) applies before clipping and
 * drawing.
 */
@Composable
private fun FieldSideLabel(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The same asymmetric shape is used for both the clip and the border, so a corner change must
    // be made in both. Clipping first keeps the background inside the rounded corners, and the
    // 18dp start corners match fieldShape.
    Box(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 12.dp,
                    bottomEnd = 12.dp,
                    bottomStart = 18.dp,
                ),
            )
            .background(ChangeEmailDialogPalette.FieldLabelBg)
            .border(
                width = 1.dp,
                color = ChangeEmailDialogPalette.FieldLabelBorder,
                shape = RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 12.dp,
                    bottomEnd = 12.dp,
                    bottomStart = 18.dp,
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Single-line label centred in the cell. It is not ellipsised, so a label too long for the
        // cell width is cut at the edge.
        Text(
            text = text,
            color = ChangeEmailDialogPalette.FieldLabelText,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
            maxLines = 1,
        )
    }
}
