/*
 * Keeps an editable draft in a TextFieldState and sits between it and the caller's value.
 * sourceText holds the last value pushed in and publishedText the last value reported out, so an
 * echoed value neither resets the cursor nor is reported twice. Without normalize, edits are
 * published as typed. With it, nothing is published while an IME composition is active, and commit
 * normalizes, rewrites only the changed span and publishes.
 */
package com.dorbevan.tastytown.ui.components.input

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.ui.text.TextRange
import kotlin.math.min

internal class DraftTextField(
    initialText: String,
    private var normalize: ((String) -> String)?,
    private var onTextChange: (String) -> Unit
) {
    val state = TextFieldState(initialText)
    private var sourceText = initialText
    private var publishedText = initialText

    fun syncSource(text: String) {
        if (sourceText == text) return
        sourceText = text
        // A source equal to the last published text is the field's own echo, so the draft and its
        // cursor are left alone.
        if (text != publishedText) {
            publishedText = text
            state.setTextAndPlaceCursorAtEnd(text)
        }
    }

    fun updateCallbacks(
        normalize: ((String) -> String)?,
        onTextChange: (String) -> Unit
    ) {
        this.normalize = normalize
        this.onTextChange = onTextChange
    }

    fun publishChanges() {
        if (state.composition == null) {
            commit()
            return
        }
        if (normalize == null) publish(state.text.toString())
    }

    private fun publish(text: String) {
        if (text == publishedText) return
        publishedText = text
        onTextChange(text)
    }

    fun commit(): String {
        val rawText = state.text.toString()
        val normalized = normalize?.invoke(rawText) ?: rawText
        if (rawText != normalized || state.composition != null) {
            val oldSelection = state.selection
            state.edit {
                if (rawText != normalized) {
                    // Replace only the span between the common prefix and common suffix.
                    var prefix = 0
                    val max = min(rawText.length, normalized.length)
                    while (prefix < max && rawText[prefix] == normalized[prefix]) prefix++

                    var suffix = 0
                    // For example, raw "1,2" and normalized "12" give prefix 1 and suffix 1, so
                    // only the comma at index 1 is replaced with empty text.
                    val maxSuffix = min(rawText.length - prefix, normalized.length - prefix)
                    while (suffix < maxSuffix &&
                        rawText[rawText.lastIndex - suffix] == normalized[normalized.lastIndex - suffix]
                    ) {
                        suffix++
                    }
                    replace(prefix, rawText.length - suffix, normalized.substring(prefix, normalized.length - suffix))
                } else {
                    replace(0, length, normalized)
                }
                // The old selection is clamped to the new length, so it cannot point past a
                // shortened text.
                selection = TextRange(
                    oldSelection.start.coerceAtMost(length),
                    oldSelection.end.coerceAtMost(length)
                )
            }
        }
        publish(normalized)
        return normalized
    }

    fun replaceText(text: String) {
        state.setTextAndPlaceCursorAtEnd(text)
        commit()
    }
}
