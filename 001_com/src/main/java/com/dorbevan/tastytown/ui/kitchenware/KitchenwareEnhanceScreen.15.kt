package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Lays out the content of the simple confirm dialog: title, message, the
 * cancel and confirm buttons, and an optional bottom action.
 */
@Composable
private fun SimpleConfirmDialogContent(
    title: String,
    content: String,
    bottomActionText: String?,
    onBottomAction: (() -> Unit)?,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    confirmEnabled: Boolean,
    cancelText: String,
    confirmText: String
) {
    val radius = 18.dp
    val shape = RoundedCornerShape(radius)
    // remember has no keys, so this gradient is built once and kept across recompositions; later
    // changes to the palette colors will not reach it.
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.cardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.20f)
            )
        )
    }

    // Background and border share one shape so the fill and the stroke line up; padding comes
    // last, insetting the content 14dp inside the stroke.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.dialogTop.copy(alpha = 0.96f),
                        KitchenwareEnhancePalette.dialogBottom.copy(alpha = 0.96f)
                    )
                ),
                shape = shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                color = KitchenwareEnhancePalette.title,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = content,
                style = MaterialTheme.typography.bodyMedium,
                color = KitchenwareEnhancePalette.body
            )

            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons take weight 1, so each gets half of the row width minus the 10dp
                // gap.
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = KitchenwareEnhancePalette.body
                    ),
                    border = ButtonDefaults.outlinedButtonBorder(enabled = true).copy(
                        brush = Brush.linearGradient(
                            listOf(
                                KitchenwareEnhancePalette.pillStroke,
                                KitchenwareEnhancePalette.pillStroke
                            )
                        )
                    )
                ) {
                    CancelButtonContent(cancelText)
                }
                // Only confirm follows confirmEnabled; cancel stays clickable, so the dialog can
                // always be dismissed.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    enabled = confirmEnabled,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.primary,
                        contentColor = Color.White
                    )
                ) {
                    ConfirmButtonContent(confirmText)
                }
            }

            // The bottom action shows only when both the label and the callback are non-null;
            // either one alone hides it, with its spacer.
            if (bottomActionText != null && onBottomAction != null) {
                Spacer(Modifier.height(10.dp))
                Button(
                    onClick = onBottomAction,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.primary,
                        contentColor = Color.White
                    )
                ) {
                    BottomButtonContent(bottomActionText)
                }
            }
        }
    }
}

/**
 * Button content runs in a RowScope. Weight 1 stretches the text across the button so centering
 * applies, and a long label is cut to one line with an ellipsis.
 */
@Composable
private fun RowScope.CancelButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = KitchenwareEnhancePalette.body,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun RowScope.ConfirmButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = Color.White,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun RowScope.BottomButtonContent(label: String) {
    Text(
        modifier = Modifier.weight(1f),
        text = label,
        color = Color.White,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}
