/*
 * Renders the email-verification dialog from settings as a stateless Compose function: everything
 * it shows comes from one SettingsEmailVerificationDialogUiState, and every user action goes back
 * out through a callback. Typed code flows up through onCodeChange, and the parent's updated
 * verificationCode flows back in to drive the placeholder and the confirm button. Send status and
 * the verifying flag decide which buttons are enabled and what they say. FieldSideLabel draws the
 * fixed-width side tag shared by the read-only email row and the code input row.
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
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.BodyText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.DialogBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.DialogStroke
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.DialogTop
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.ErrorBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.ErrorBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.ErrorText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FeedbackBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FeedbackBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FeedbackText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FieldLabelBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FieldLabelBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.FieldLabelText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.InputBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.InputBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.Placeholder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.PrimaryButtonBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.PrimaryButtonText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.ReadonlyBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.ReadonlyBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SecondaryButtonBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SecondaryButtonBorder
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SecondaryButtonText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SecondaryText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SendButtonBg
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.SendButtonText
import com.dorbevan.tastytown.ui.settings.dialogs.EmailVerificationDialogPalette.TitleText
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState

/**
 * Draws the dialog as a title row, a read-only email row, a code row with an inline send button,
 * optional feedback and error text, and a cancel/confirm row. It holds no state of its own beyond
 * remembered UI objects. The parent must feed back each onCodeChange value as
 * state.verificationCode, or the confirm button stays disabled. The parent must also move
 * sendStatus through Idle, Sending and Cooldown, and toggle isVerifying, for the buttons to
 * change.
 */
@Composable
fun SettingsEmailVerificationDialog(
    state: SettingsEmailVerificationDialogUiState,
    onDismiss: () -> Unit,
    onCodeChange: (String) -> Unit,
    onSendCodeClick: () -> Unit,
    onConfirmClick: () -> Unit
) {
    // Each shape is used for both the border and the fill of its block, so the stroke follows the
    // same rounded outline as the background.
    val dialogShape = RoundedCornerShape(28.dp)
    val blockShape = RoundedCornerShape(18.dp)

    // Both the email row and the code row use this fixed height, so the two blocks line up. The 58
    // dp also leaves room for the 36 dp send button.
    val codeDisplayFieldHeight = 58.dp
    val fieldLeadingLabelWidth = 64.dp

    // This when has no else branch, so it must name every send status; adding a status means
    // adding a label here. In Cooldown the label embeds the remaining seconds, for example 42
    // gives "42s 后重发".
    val sendButtonText = when (state.sendStatus) {
        SettingsEmailCodeSendStatus.Idle -> "发送验证码"
        SettingsEmailCodeSendStatus.Sending -> "发送中..."
        SettingsEmailCodeSendStatus.Cooldown -> "${state.resendCountdownSeconds}s 后重发"
    }
    // Sending is allowed only from Idle and never during verification, so the button is disabled
    // while a send is in flight and for the whole cooldown.
    val canSendCode = state.sendStatus == SettingsEmailCodeSendStatus.Idle && !state.isVerifying
    // Confirm needs exactly six characters. The input transformation already limits the field to
    // digits and at most six of them, so this amounts to "the code is complete". For example,
    // "12345" keeps the button disabled and "123456" enables it, unless isVerifying is true.
    val canConfirm = state.verificationCode.length == 6 && !state.isVerifying

    // Platform default width is turned off, so the dialog's width comes only from
    // townStandardDialogWidth on the Surface below.
    TownInputDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = dialogShape,
            color = DialogBg,
            shadowElevation = 12.dp
        ) {
            // The border sits outside the gradient background in the modifier chain, so the stroke
            // is drawn over the fill. The gradient runs from DialogTop down to DialogBg, matching
            // the Surface color at the bottom. Scroll comes before padding, so the 16 dp inset
            // scrolls with the content when the dialog is taller than the window.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, DialogStroke, dialogShape)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(DialogTop, DialogBg)
                        ),
                        shape = dialogShape
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title takes weight 1f, which pushes the close button to the end of the row.
                // The close button calls onDismiss directly, while the cancel button goes through
                // keyboardDismissAction.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "校验邮箱",
                        modifier = Modifier.weight(1f),
                        color = TitleText,
                        fontSize = 18.sp,
                        lineHeight = 22.sp,
                        fontWeight = FontWeight.ExtraBold
                    )

                    DialogCloseButton(
                        onClick = onDismiss
                    )
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The email is display-only: a single line that ends in an ellipsis when too
                    // long. It has no callback, so the dialog cannot change it.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = blockShape,
                        color = ReadonlyBg
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .requiredHeight(codeDisplayFieldHeight)
                                .border(1.dp, ReadonlyBorder, blockShape),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            FieldSideLabel(
                                text = "邮箱",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(fieldLeadingLabelWidth)
                            )
                            Text(
                                text = state.email,
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(horizontal = 14.dp, vertical = 14.dp),
                                color = BodyText,
                                fontSize = 14.sp,
                                lineHeight = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = blockShape,
                        color = InputBg
                    ) {
                        // The red border uses the same test as the error text further down: a null
                        // or blank codeError keeps the normal border. This way the border and the
                        // message always appear together.
                        val borderColor = if (state.codeError?.isNotBlank() == true) {
                            ErrorBorder
                        } else {
                            InputBorder
                        }

                        // The row holds, in order: the side label, the text area, a divider, the
                        // send button, and a trailing spacer. Only the text area has weight, so it
                        // absorbs the space the fixed-width parts leave.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(1.dp, borderColor, blockShape)
                                .requiredHeight(codeDisplayFieldHeight),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            FieldSideLabel(
                                text = "验证码",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(fieldLeadingLabelWidth)
                            )

                            Spacer(modifier = Modifier.width(8.dp))

                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The placeholder is drawn first in the same Box, so the text
                                // field sits on top of it. It is driven by the parent's
                                // verificationCode rather than the field's local text, so it hides
                                // only once the parent has accepted the change. Whitespace never
                                // survives the digit filter, so blank here means empty.
                                if (state.verificationCode.isBlank()) {
                                    Text(
                                        text = "请输入验证码",
                                        color = Placeholder,
                                        fontSize = 14.sp,
                                        lineHeight = 18.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }

                                // The field edits the state returned by this call. It is built
                                // from the parent's verificationCode and wired to onCodeChange,
                                // and only its state property is used here.
                                val codeTextFieldState = rememberDraftTextField(
                                    text = state.verificationCode,
                                    onTextChange = onCodeChange
                                ).state

                                // Keeps ASCII digits only, capped at six characters.
                                val transformation = InputTransformation.byValue { _, proposed ->
                                    proposed
                                        .filter { it in '0'..'9' }
                                        .take(6)
                                }

                                // The transformation filters first and truncates second. Pasting
                                // "12a34 5678" keeps the digits "12345678" and then cuts them to
                                // "123456". NumberPassword only picks the keyboard; nothing on
                                // this field hides the digits once typed.
                                BasicTextField(
                                    state = codeTextFieldState,
                                    modifier = Modifier.dismissKeyboardOnDispose(),
                                    lineLimits = TextFieldLineLimits.SingleLine,
                                    inputTransformation = transformation,
                                    textStyle = TextStyle(
                                        color = BodyText,
                                        fontSize = 15.sp,
                                        lineHeight = 18.sp,
                                        fontWeight = FontWeight.SemiBold
                                    ),
                                    keyboardOptions = rememberTownKeyboardOptions(
                                        options = KeyboardOptions(
                                            keyboardType = KeyboardType.NumberPassword
                                        )
                                    ),
                                    onKeyboardAction = rememberTownKeyboardAction()
                                )
                            }

                            Spacer(modifier = Modifier.width(8.dp))

                            // A 1 dp by 24 dp divider at 70% of the input border's alpha separates
                            // the typed code from the send button.
                            Box(
                                modifier = Modifier
                                    .width(1.dp)
                                    .height(24.dp)
                                    .background(InputBorder.copy(alpha = 0.7f))
                            )

                            Spacer(modifier = Modifier.width(8.dp))

                            // The minimum width of 84 dp keeps the button from shrinking as the
                            // label switches between idle, sending and countdown text. When
                            // canSendCode is false, the button fades through its disabled colors
                            // instead of disappearing.
                            Button(
                                onClick = keyboardDismissAction(onSendCodeClick),
                                modifier = Modifier
                                    .widthIn(min = 84.dp)
                                    .height(36.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = SendButtonBg,
                                    contentColor = SendButtonText,
                                    disabledContainerColor = SendButtonBg.copy(alpha = 0.55f),
                                    disabledContentColor = SendButtonText.copy(alpha = 0.62f)
                                ),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                                enabled = canSendCode
                            ) {
                                // A small font on a single line keeps the countdown label inside
                                // the button. No overflow is set, so a longer label is cut off
                                // rather than wrapped.
                                Text(
                                    text = sendButtonText,
                                    fontSize = 10.5.sp,
                                    lineHeight = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1
                                )
                            }

                            // The trailing spacer keeps the send button 8 dp away from the row's
                            // rounded border.
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }

                    // The feedback block appears only for a non-null, non-blank message. One
                    // isSendFeedbackError flag switches its background, border and text together
                    // between the error and normal colors.
                    if (state.sendFeedback?.isNotBlank() == true) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            color = if (state.isSendFeedbackError) ErrorBg else FeedbackBg
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .border(
                                        width = 1.dp,
                                        color = if (state.isSendFeedbackError) ErrorBorder else FeedbackBorder,
                                        shape = RoundedCornerShape(14.dp)
                                    )
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalArrangement = Arrangement.spacedBy(3.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = state.sendFeedback,
                                    color = if (state.isSendFeedbackError) ErrorText else FeedbackText,
                                    fontSize = 12.sp,
                                    lineHeight = 15.sp,
                                    fontWeight = FontWeight.SemiBold
                                )

                                // The secondary line is nested inside the primary feedback block,
                                // so it is never shown on its own when sendFeedback is null or
                                // blank.
                                if (state.sendSecondaryFeedback?.isNotBlank() == true) {
                                    Text(
                                        text = state.sendSecondaryFeedback,
                                        color = SecondaryText,
                                        fontSize = 11.sp,
                                        lineHeight = 14.sp
                                    )
                                }
                            }
                        }
                    }

                    // This is the only place the code error is written out. Its condition matches
                    // borderColor above, so an empty string neither shows a message nor turns the
                    // border red.
                    if (state.codeError?.isNotBlank() == true) {
                        Text(
                            text = state.codeError,
                            color = ErrorText,
                            fontSize = 11.sp,
                            lineHeight = 15.sp
                        )
                    }
                }

                // Both buttons take weight 1f, so they split the row evenly with a 10 dp gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel sets no enabled flag, so it stays usable while a code is being sent
                    // or verified. It ends the dialog through the same onDismiss used by the close
                    // button and by a dismiss request.
                    OutlinedButton(
                        onClick = keyboardDismissAction(onDismiss),
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = SecondaryButtonBg,
                            contentColor = SecondaryButtonText,
                            disabledContentColor = SecondaryButtonText.copy(alpha = 0.48f)
                        ),
                        contentPadding = PaddingValues(vertical = 13.dp),
                        border = BorderStroke(
                            width = 1.dp,
                            color = SecondaryButtonBorder
                        ),
                        content = { Text("取消", fontWeight = FontWeight.SemiBold) }
                    )

                    // While isVerifying is true the button is disabled and its label switches to
                    // the in-progress text. Repeat taps during a verification therefore never
                    // reach onConfirmClick.
                    Button(
                        onClick = keyboardDismissAction(onConfirmClick),
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = PrimaryButtonBg,
                            contentColor = PrimaryButtonText,
                            disabledContainerColor = PrimaryButtonBg.copy(alpha = 0.45f),
                            disabledContentColor = PrimaryButtonText.copy(alpha = 0.55f)
                        ),
                        contentPadding = PaddingValues(vertical = 13.dp),
                        enabled = canConfirm
                    ) {
                        Text(
                            text = if (state.isVerifying) "验证中..." else "验证",
                            fontSize = 14.sp,
                            lineHeight = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a centered, bold, single-line tag with its own fill and border. The tag is clipped to a
 * shape whose 18 dp start corners match the 18 dp block shape it sits in, while its 12 dp end
 * corners face into the row. It sets no size of its own: both callers pass full height and the 64
 * dp label width, so the email and code labels line up.
 */
@Composable
private fun FieldSideLabel(
    text: String,
    modifier: Modifier = Modifier
) {
    val labelShape = RoundedCornerShape(
        topStart = 18.dp,
        bottomStart = 18.dp,
        topEnd = 12.dp,
        bottomEnd = 12.dp
    )

    Box(
        modifier = modifier
            .clip(labelShape)
            .background(FieldLabelBg)
            .border(1.dp, FieldLabelBorder, labelShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = FieldLabelText,
            fontSize = 13.sp,
            lineHeight = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}
