package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.home.shared.ratingColor

// Content of the result dialog: title, result lines, quality/rating transitions and the action buttons.
@Composable
private fun SimpleResultDialogContent(
    celebrate: Boolean,
    title: String,
    lines: List<String>,
    qualityTransition: Pair<String, String>?,
    ratingTransition: Pair<String, String>?,
    highlightLossLines: Boolean,
    secondaryText: String?,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)?,
    primaryText: String,
) {
    val shape = RoundedCornerShape(18.dp)
    // Since remember has no keys, the border brush is built once and kept across recompositions.
    // Palette colors are read only on first composition.
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.cardStrokeStrong.copy(alpha = 0.55f),
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.20f)
            )
        )
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        KitchenwareEnhancePalette.dialogTop.copy(alpha = 0.96f),
                        KitchenwareEnhancePalette.dialogBottom.copy(alpha = 0.96f)
                    )
                ),
                shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        if (celebrate) {
            // Declared before the Column, so the sprinkle draws beneath the text. matchParentSize
            // makes it cover the card without changing the card's size.
            KitchenwareSuccessSprinkle(
                // Keyed on the dialog content
                trigger = title + lines.joinToString("|"),
                modifier = Modifier.matchParentSize()
            )
        }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                title,
                color = KitchenwareEnhancePalette.title,
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))
            lines.forEach { line ->
                // Split a line ending in a negative number so the loss can be highlighted
                val lossParts =
                    if (highlightLossLines) {
                        // Trimmed lines are matched whole, and the lazy head leaves the last
                        // minus-and-digits run at the end as the tail. For example, "耐久 -12"
                        // splits into head "耐久 " and tail "-12", and "a-1-2" splits into "a-1" and
                        // "-2". A trailing "+3" or a bare "5" does not match.
                        Regex("^(.*?)(-\\d+)$").matchEntire(line.trim())?.let { m ->
                            val head = m.groupValues[1]
                            val tail = m.groupValues[2]
                            // A line that is only the number, such as "-5", has a blank head, so
                            // it is shown as plain text with no red highlight.
                            if (head.isBlank()) null else head to tail
                        }
                    } else {
                        null
                    }

                // Lines with no loss split, or any line when highlightLossLines is false, render
                // entirely in the body color.
                if (lossParts == null) {
                    Text(
                        line,
                        color = KitchenwareEnhancePalette.body,
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else {
                    val (head, tail) = lossParts
                    val annotated =
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = KitchenwareEnhancePalette.body)) {
                                append(head)
                            }
                            withStyle(
                                SpanStyle(
                                    color = KitchenwareEnhancePalette.danger,
                                    fontWeight = FontWeight.SemiBold
                                )
                            ) {
                                append(tail)
                            }
                        }
                    Text(annotated, style = MaterialTheme.typography.bodyMedium)
                }
                Spacer(Modifier.height(4.dp))
            }
            if (qualityTransition != null) {
                val (from, to) = qualityTransition
                // The normalized quality is used only to pick a color. The raw from/to strings are
                // what gets displayed.
                val fromColor = kitchenwareQualityColor(from.normalizeQualityForColor())
                val toColor = kitchenwareQualityColor(to.normalizeQualityForColor())
                val annotated =
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.body)) {
                            append("品质：")
                        }
                        withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) {
                            append(from)
                        }
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.weak)) {
                            append(" → ")
                        }
                        withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) {
                            append(to)
                        }
                    }
                Text(annotated, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(4.dp))
            }
            if (ratingTransition != null) {
                val (from, to) = ratingTransition
                // The third element of ratingColor's triple is used as the text color for each
                // rating.
                val fromColor = ratingColor(from.toKitchenwareRating()).third
                val toColor = ratingColor(to.toKitchenwareRating()).third
                val annotated =
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.body)) {
                            append("评价：")
                        }
                        withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) {
                            append(from)
                        }
                        withStyle(SpanStyle(color = KitchenwareEnhancePalette.weak)) {
                            append(" → ")
                        }
                        withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) {
                            append(to)
                        }
                    }
                Text(annotated, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(4.dp))
            }

            // Extra gap so the buttons sit apart from the last result or transition line.
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The secondary button appears only when secondaryText is non-null. If onSecondary
                // is null, it still shows but does nothing when clicked.
                if (secondaryText != null) {
                    OutlinedButton(
                        onClick = { onSecondary?.invoke() },
                        modifier = Modifier.weight(1f),
                        colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
                            contentColor = KitchenwareEnhancePalette.body
                        ),
                        border = androidx.compose.material3.ButtonDefaults.outlinedButtonBorder(
                            enabled = true
                        ).copy(
                            brush = Brush.linearGradient(
                                listOf(
                                    KitchenwareEnhancePalette.pillStroke,
                                    KitchenwareEnhancePalette.pillStroke
                                )
                            )
                        )
                    ) { Text(secondaryText) }
                }
                // With weight(1f), the primary button takes the full row when alone and shares it
                // equally when the secondary button is present.
                Button(
                    onClick = onPrimary,
                    modifier = Modifier.weight(1f),
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = KitchenwareEnhancePalette.primary,
                        contentColor = Color.White
                    )
                ) { Text(primaryText, fontWeight = FontWeight.Bold) }
            }
        }
    }
}
