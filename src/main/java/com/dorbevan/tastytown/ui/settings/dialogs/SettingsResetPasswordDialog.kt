/*
 * Draws a password-reset dialog purely from a SettingsResetPasswordDialogUiState and a set of
 * callbacks, with no submission logic of its own. SettingsResetPasswordDialog reads the three
 * password strings, their per-field errors, submitError and isSubmitting from the state. From
 * these it works out whether confirming is allowed, then lays out a title row, three fields, a
 * hint, an optional error line and two buttons. Each field is built by PasswordFieldRow, which
 * runs typed text through filterPasswordInput and hands it out through its own change callback.
 * FieldSideLabel draws the fixed-width label beside each field. What the dialog shows only changes
 * when the caller passes in a new state.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicSecureTextField
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextObfuscationMode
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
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
import com.dorbevan.tastytown.ui.login.filterPasswordInput
import com.dorbevan.tastytown.ui.settings.state.SettingsResetPasswordDialogUiState

/** 重置密码弹窗：旧密码、新密码与确认密码三个输入项。 */
@Composable
fun SettingsResetPasswordDialog(
    state: SettingsResetPasswordDialogUiState,
    onDismiss: () -> Unit,
    onOldPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onConfirmClick: () -> Unit,
) {
    // The panel shape is reused for the Surface, the Column border and the gradient background, so
    // all three round at the same 28dp corners.
    val panelShape = RoundedCornerShape(28.dp)
    // This 18dp radius matches the start-side radii in FieldSideLabel, so the label's left edge
    // follows the field outline.
    val fieldShape = RoundedCornerShape(18.dp)
    // Every field row is forced to exactly this height through requiredHeight, whatever
    // constraints the Column passes down.
    val fieldHeight = 58.dp
    // The label gets this fixed width, and the rest of each row goes to the input Box through
    // weight(1f).
    val fieldLabelWidth = 72.dp
    // Submitting is allowed only when no request is in flight and all three fields hold
    // non-whitespace text. This stops a second submit while isSubmitting is true. Whether the two
    // new passwords match is not checked here.
    val canSubmit = !state.isSubmitting &&
        state.oldPassword.isNotBlank() &&
        state.newPassword.isNotBlank() &&
        state.confirmPassword.isNotBlank()

    // Turning off the platform default width leaves the dialog width to townStandardDialogWidth on
    // the Surface below. Dismiss requests from the dialog itself go to the same onDismiss used by
    // the close and cancel buttons.
    TownInputDialog(
        onDismiss,
        DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The Surface paints the shadow and base colour. The Column inside draws its own border
        // and gradient over it with the same shape, so the layers line up at the corners.
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = panelShape,
            color = ResetPasswordDialogPalette.DialogBg,
            shadowElevation = 12.dp,
        ) {
            // Modifier order matters here. The border and gradient come before verticalScroll, so
            // they stay fixed while the content scrolls. The padding comes after it, so the
            // padding scrolls with the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = ResetPasswordDialogPalette.DialogStroke,
                        shape = panelShape,
                    )
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                ResetPasswordDialogPalette.DialogTop,
                                ResetPasswordDialogPalette.DialogBg,
                            ),
                        ),
                        shape = panelShape,
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The title row sits inside the scrolling Column, so it scrolls away with the
                // fields when the content is taller than the window.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the title take the remaining width and pushes the close
                    // button to the end of the row.
                    Text(
                        text = "重置密码",
                        modifier = Modifier.weight(1f),
                        color = ResetPasswordDialogPalette.TitleText,
                        fontSize = 18.sp,
                        lineHeight = 22.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // The close button calls onDismiss directly, without the keyboardDismissAction
                    // wrapper that the cancel button uses.
                    DialogCloseButton(onDismiss)
                }

                // All three rows share fieldHeight, fieldLabelWidth and fieldShape so the labels
                // and inputs line up in one column.
                PasswordFieldRow(
                    label = "旧密码",
                    value = state.oldPassword,
                    placeholder = "请输入旧密码",
                    error = state.oldPasswordError,
                    fieldHeight = fieldHeight,
                    fieldLabelWidth = fieldLabelWidth,
                    fieldShape = fieldShape,
                    onValueChange = onOldPasswordChange,
                )
                PasswordFieldRow(
                    label = "新密码",
                    value = state.newPassword,
                    placeholder = "请输入新密码",
                    error = state.newPasswordError,
                    fieldHeight = fieldHeight,
                    fieldLabelWidth = fieldLabelWidth,
                    fieldShape = fieldShape,
                    onValueChange = onNewPasswordChange,
                )
                PasswordFieldRow(
                    label = "确认",
                    value = state.confirmPassword,
                    placeholder = "请再次输入新密码",
                    error = state.confirmPasswordError,
                    fieldHeight = fieldHeight,
                    fieldLabelWidth = fieldLabelWidth,
                    fieldShape = fieldShape,
                    onValueChange = onConfirmPasswordChange,
                )

                // The hint box is always shown, whatever the submit state or the errors.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = ResetPasswordDialogPalette.HintBg,
                ) {
                    Text(
                        text = "修改后请使用新密码登录",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        color = ResetPasswordDialogPalette.BodyText,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    )
                }

                // A blank submitError is treated as no error and takes up no space.
                state.submitError?.takeIf { it.isNotBlank() }?.let { error ->
                    Text(
                        text = error,
                        color = ResetPasswordDialogPalette.ErrorText,
                        fontSize = 11.sp,
                        lineHeight = 14.sp,
                    )
                }

                // Both buttons take weight(1f), so they split the row width equally after the 10dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // No enabled argument is passed, so the cancel button stays clickable while
                    // isSubmitting is true. Its click goes through keyboardDismissAction, the same
                    // as the confirm button.
                    OutlinedButton(
                        onClick = keyboardDismissAction(onDismiss),
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = ResetPasswordDialogPalette.SecondaryButtonBg,
                            contentColor = ResetPasswordDialogPalette.SecondaryButtonText,
                            disabledContentColor = ResetPasswordDialogPalette.SecondaryButtonText.copy(alpha = 0.48f),
                        ),
                        border = BorderStroke(1.dp, ResetPasswordDialogPalette.SecondaryButtonBorder),
                        contentPadding = PaddingValues(vertical = 13.dp),
                    ) {
                        Text(
                            text = "取消",
                            fontSize = 14.sp,
                            lineHeight = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The enabled flag follows canSubmit. For example, oldPassword "a1",
                    // newPassword "b2" and confirmPassword " " give canSubmit false, because the
                    // whitespace-only confirm field fails isNotBlank. The button then shows the
                    // disabled colours at reduced alpha.
                    Button(
                        onClick = keyboardDismissAction(onConfirmClick),
                        modifier = Modifier.weight(1f),
                        enabled = canSubmit,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ResetPasswordDialogPalette.PrimaryButtonBg,
                            contentColor = ResetPasswordDialogPalette.PrimaryButtonText,
                            disabledContainerColor = ResetPasswordDialogPalette.PrimaryButtonBg.copy(alpha = 0.45f),
                            disabledContentColor = ResetPasswordDialogPalette.PrimaryButtonText.copy(alpha = 0.55f),
                        ),
                        contentPadding = PaddingValues(vertical = 13.dp),
                    ) {
                        // The label changes while isSubmitting is true, and canSubmit is false in
                        // that same case, so "提交中..." only ever appears on a disabled button.
                        Text(
                            text = if (state.isSubmitting) "提交中..." else "确认重置",
                            fontSize = 14.sp,
                            lineHeight = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds one labelled secure input with an optional error line underneath. The caller passes the
 * shared height, label width and shape so all rows match. The border colour and the error text
 * both depend on the same error argument, so they always agree.
 */
@Composable
private fun PasswordFieldRow(
    label: String,
    value: String,
    placeholder: String,
    error: String?,
    fieldHeight: Dp,
    fieldLabelWidth: Dp,
    fieldShape: RoundedCornerShape,
    onValueChange: (String) -> Unit,
) {
    // The 6dp gap separates the field from its error text. With no error, the Column holds only
    // the field and the gap adds no height.
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The Surface supplies the field fill, clipped to fieldShape. The Row's border then traces
        // the same shape on top of it.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = fieldShape,
            color = ResetPasswordDialogPalette.InputBg,
        ) {
            // The border is drawn on the Row rather than on the Surface, so its colour can switch
            // with the error while the fill stays the same.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = if (error.isNullOrBlank()) {
                            // This normal outline is used when error is null, empty or only
                            // whitespace, for example " ".
                            ResetPasswordDialogPalette.InputBorder
                        } else {
                            // Any error with visible characters switches the outline to the error
                            // colour, which matches the error text shown under the field.
                            ResetPasswordDialogPalette.ErrorBorder
                        },
                        shape = fieldShape,
                    )
                    .requiredHeight(fieldHeight),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label column has a fixed width, so the three rows line up whatever the label
                // text length.
                FieldSideLabel(label, Modifier.fillMaxHeight().width(fieldLabelWidth))
                // The input box fills the width left after the label and pads its content 14dp on
                // each side, so the placeholder and the typed text start at the same horizontal
                // position.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder is composed first so the text field is drawn above it in the
                    // Box. Whether it shows depends on the hoisted value, not on the draft text. A
                    // value of only whitespace still shows it.
                    if (value.isBlank()) {
                        // The placeholder is kept to a single line with an ellipsis, so a long
                        // placeholder cannot push past the fixed field height.
                        Text(
                            text = placeholder,
                            color = ResetPasswordDialogPalette.Placeholder,
                            fontSize = 14.sp,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // rememberDraftTextField connects the hoisted String value and onValueChange
                    // to the TextFieldState that BasicSecureTextField needs.
                    val draftState = rememberDraftTextField(
                        text = value,
                        onTextChange = onValueChange,
                    )
                    BasicSecureTextField(
                        state = draftState.state,
                        modifier = Modifier.fillMaxWidth().dismissKeyboardOnDispose(),
                        inputTransformation = InputTransformation.byValue { _, proposed ->
                            filterPasswordInput(proposed.toString())
                        },
                        textStyle = TextStyle(
                            color = ResetPasswordDialogPalette.BodyText,
                            fontSize = 15.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                        keyboardOptions = rememberTownKeyboardOptions(),
                        onKeyboardAction = rememberTownKeyboardAction(),
                        textObfuscationMode = TextObfuscationMode.Hidden,
                    )
                }
            }
        }
        // A blank error shows no text, so the row height only grows when there is something to
        // read.
        error?.takeIf { it.isNotBlank() }?.let { errorText ->
            Text(
                text = errorText,
                color = ResetPasswordDialogPalette.ErrorText,
                fontSize = 11.sp,
                lineHeight = 14.sp,
            )
        }
    }
}

/** 输入框左侧的字段标签。 */
@Composable
private fun FieldSideLabel(text: String, modifier: Modifier = Modifier) {
    // clip comes before background, so the fill follows the asymmetric rounded shape. The border
    // repeats the same corner radii, so change both shapes together or the outline and fill will
    // separate.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 12.dp, bottomEnd = 12.dp, bottomStart = 18.dp))
            .background(ResetPasswordDialogPalette.FieldLabelBg)
            .border(
                width = 1.dp,
                color = ResetPasswordDialogPalette.FieldLabelBorder,
                shape = RoundedCornerShape(topStart = 18.dp, topEnd = 12.dp, bottomEnd = 12.dp, bottomStart = 18.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 keeps the label on one line inside the fixed width. Longer text is clipped
        // rather than wrapped.
        Text(
            text = text,
            color = ResetPasswordDialogPalette.FieldLabelText,
            fontSize = 13.sp,
            lineHeight = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
