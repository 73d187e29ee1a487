/*
 * Draws the frame around a single-line text field: a rounded, bordered row that can start with a
 * fixed prefix label, followed by the editable text with a placeholder behind it. The decorator
 * reads the draft's text state each time it composes, so the placeholder shows or hides as the
 * user types. A non-empty prefix also gives the row a fixed 52dp height and a larger placeholder
 * font.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.components.input.DraftTextField

private class EditSingleFieldDecorator(
    private val townIdPrefix: String,
    private val nameInput: DraftTextField,
    private val placeholder: String
) : TextFieldDecorator {
    @Composable
    override fun Decoration(innerTextField: @Composable (() -> Unit)) {
        // With no prefix, the row has no fixed height, so its height comes from the padding plus
        // the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (townIdPrefix.isNotEmpty()) Modifier.height(52.dp) else Modifier)
                .border(width = 1.dp, color = EditProfilePalette.InputBorder, shape = RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (townIdPrefix.isNotEmpty()) {
                Text(
                    text = townIdPrefix,
                    color = EditProfilePalette.LabelText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
                // The 2dp gap keeps the prefix visually attached to the typed text.
                Spacer(modifier = Modifier.width(2.dp))
            }
            // weight(1f) gives the field all the width left after the prefix, so long input
            // doesn't push the row wider.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                // isBlank also counts whitespace-only drafts as empty, so "  " still shows the
                // placeholder.
                if (nameInput.state.text.isBlank()) {
                    // The placeholder matches the prefix's 16sp/20sp when there is a prefix;
                    // otherwise it uses a slightly smaller 15sp/18sp.
                    Text(
                        text = placeholder,
                        color = EditProfilePalette.InputPlaceholder,
                        fontSize = if (townIdPrefix.isNotEmpty()) 16.sp else 15.sp,
                        lineHeight = if (townIdPrefix.isNotEmpty()) 20.sp else 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // The inner field is placed after the placeholder, so it draws on top of it in the
                // Box.
                innerTextField()
            }
        }
    }
}
