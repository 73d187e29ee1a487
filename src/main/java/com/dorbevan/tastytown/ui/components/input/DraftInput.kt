/*
 * Binds a DraftTextField to composition: the field is created once, gets the caller's latest text
 * and callbacks after each composition, and reports edits back through a snapshot watcher. Focus
 * loss commits it, and two helpers clamp digit input and cap length by code points.
 */
package com.dorbevan.tastytown.ui.components.input

import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.byValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged

@Composable
internal fun rememberDraftTextField(
    text: String,
    normalize: ((String) -> String)? = null,
    onTextChange: (String) -> Unit
): DraftTextField {
    val input = remember { DraftTextField(text, normalize, onTextChange) }
    // The keys cover every argument, so a new text or callback makes a new lambda for SideEffect
    // to run. This is needed because the remembered field ignores later constructor arguments.
    val update = remember(input, normalize, onTextChange, text) {
        {
            input.updateCallbacks(normalize, onTextChange)
            input.syncSource(text)
        }
    }
    SideEffect { update() }
    LaunchedEffect(input) {
        // Composition is watched along with the text, so an ended IME composition still triggers a
        // commit when the text is unchanged.
        snapshotFlow { input.state.text.toString() to input.state.composition }
            .collect { input.publishChanges() }
    }
    return input
}

internal fun Modifier.commitDraftOnFocusLoss(input: DraftTextField): Modifier =
    onFocusChanged { if (!it.isFocused) input.commit() }

internal fun quantityInputTransformation(
    min: Int,
    max: Int,
    maxDigits: Int = Int.MAX_VALUE
): InputTransformation = InputTransformation.byValue { current, proposed ->
    val digits = proposed.filter { it.isDigit() }.take(maxDigits).toString()
    // With min 1 and max 99, the proposal "1a50" keeps "150" and becomes "99". Digits too long for
    // Int keep the current text, and an empty result is allowed even below min.
    val value = digits.toIntOrNull()
    when {
        digits.isEmpty() -> ""
        value == null -> current
        else -> value.coerceIn(min, max).toString()
    }
}

internal fun String.limitInputCodePoints(maxLength: Int): String {
    if (maxLength <= 0) return ""
    var end = 0
    var count = 0
    while (end < length && count < maxLength) {
        // A valid surrogate pair counts as one code point, while a lone surrogate counts as one
        // char.
        end += if (this[end].isHighSurrogate() && end + 1 < length && this[end + 1].isLowSurrogate()) {
            2
        } else {
            1
        }
        count++
    }
    return substring(0, end)
}
