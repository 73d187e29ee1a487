/*
 * Draws an ExplanationDialogUiState as a modal panel. The style's colours tint the border, a
 * three-stop vertical gradient, the title and a bordered inner box. The body of that box is picked
 * from the state's loading, error and content fields. Both the dismiss request and the single
 * bottom button call onDismiss. The dialog keeps no state of its own besides the inner scroll
 * position.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogUiState

/**
 * The rules/explanation dialog: a title and titled sections of lines, in the colours of
 * state.style. While loading it shows a spinner, on failure the error, and with no sections the
 * content's emptyMessage.
 */
@Composable
fun ExplanationDialog(
    state: ExplanationDialogUiState,
    onDismiss: () -> Unit,
) {
    val style = state.style
    TownDialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, style.border),
            modifier = Modifier.fillMaxWidth(0.9f),
        ) {
            Column(
                Modifier
                    .background(Brush.verticalGradient(listOf(style.backgroundTop, style.backgroundMiddle, style.backgroundBottom)))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A blank title falls back to the fixed heading, so the header never collapses to
                // an empty line.
                Text(
                    state.content.title.ifBlank { "说明" },
                    color = style.title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
                // Height is capped at 420dp, so long rules scroll inside this box while the title
                // and button stay in view.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = style.contentBackground,
                    border = BorderStroke(1.dp, style.contentBorder),
                    modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                ) {
                    Column(
                        Modifier.verticalScroll(rememberScrollState()).padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Order matters: loading beats error, and error beats empty. With loading
                        // true and a non-blank error, only the spinner shows, and the error
                        // appears once loading clears.
                        when {
                            state.loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                            }
                            state.error.isNotBlank() -> Text(state.error, color = style.muted, fontSize = 13.sp)
                            // This branch is reached only when not loading and the error is blank;
                            // emptyMessage is shown as given, even if it is blank.
                            state.content.sections.isEmpty() -> Text(state.content.emptyMessage, color = style.muted, fontSize = 13.sp)
                            else -> state.content.sections.forEach { section ->
                                if (section.title.isNotBlank()) {
                                    // A blank section title is skipped, so that section's items
                                    // run on straight after the previous section.
                                    Text(section.title, color = style.sectionTitle, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                                }
                                // Each line gets a middle-dot prefix; a section with no items
                                // shows only its title.
                                section.items.forEach { line ->
                                    Text("· $line", color = style.body, fontSize = 13.sp)
                                }
                            }
                        }
                    }
                }
                // Calls the same onDismiss that TownDialog gets, so there is one close path.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Text("我知道了", color = style.sectionTitle)
                }
            }
        }
    }
}
