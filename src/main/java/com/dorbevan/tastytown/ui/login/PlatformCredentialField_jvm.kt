/*
 * Renders one credential input: a masked outlined field for passwords, or a single-line outlined
 * field otherwise. Both variants share one draft text state, which is seeded from value and
 * reports edits through onValueChange. Every edit first passes through kind.filterInput, so the
 * stored text is always the filtered result.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextObfuscationMode
import androidx.compose.foundation.text.input.byValue
import androidx.compose.material3.OutlinedSecureTextField
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.TextUnit
import androidx.compose.material3.LocalTextStyle

import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField

@Composable
fun PlatformCredentialField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String?,
    placeholder: String,
    kind: CredentialFieldKind,
    fontSize: TextUnit,
    isPassword: Boolean,
    passwordVisible: Boolean,
    isError: Boolean,
    enabled: Boolean,
    onFocused: () -> Unit
) {
    // Both branches below read and write fieldState.state, so switching isPassword keeps the same
    // text.
    val fieldState = rememberDraftTextField(
        text = value,
        onTextChange = onValueChange
    )

    // 桌面画 / 粘贴非法字符时覆盖写入修正
    val onTransform = InputTransformation.byValue { _, proposed -> kind.filterInput(proposed.toString()) }

    // onFocusChanged fires on both gain and loss, so checking isFocused calls onFocused only when
    // the field gains focus.
    val composedModifier = modifier.onFocusChanged { if (it.isFocused) onFocused() }
    // Keeps the surrounding text style and overrides only the size.
    val textStyle = LocalTextStyle.current.copy(fontSize = fontSize)
    // A null label gives a null slot, so the field draws no label at all rather than an empty one.
    val labelSlot: (@Composable TextFieldLabelScope.() -> Unit)? = label?.let { slotText ->
        {
            Text(
                text = slotText
            )
        }
    }

    // passwordVisible is read only in this branch and has no effect on plain fields.
    if (isPassword) {
        OutlinedSecureTextField(
            state = fieldState.state,
            modifier = composedModifier,
            enabled = enabled,
            label = labelSlot,
            textStyle = textStyle,
            placeholder = { Text(text = placeholder) },
            isError = isError,
            textObfuscationMode = if (passwordVisible) {
                // Visible shows the typed characters, while Hidden masks them.
                TextObfuscationMode.Visible
            } else {
                TextObfuscationMode.Hidden
            },
            inputTransformation = onTransform
        )
    } else {
        // SingleLine keeps plain entry on one line.
        OutlinedTextField(
            state = fieldState.state,
            modifier = composedModifier,
            enabled = enabled,
            readOnly = false,
            textStyle = textStyle,
            placeholder = { Text(text = placeholder) },
            isError = isError,
            lineLimits = TextFieldLineLimits.SingleLine,
            label = labelSlot,
            inputTransformation = onTransform,
        )
    }
}
