package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
private fun MaxStateChip(text: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(30.dp)
            .background(KitchenwareEnhancePalette.maxChipBg, RoundedCornerShape(999.dp))
            .border(1.dp, KitchenwareEnhancePalette.maxStrokeBright.copy(alpha = 0.36f), RoundedCornerShape(999.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The text is held to one ellipsized line so a long label cannot grow past the fixed 30.dp
        // height.
        Text(
            text = text,
            color = KitchenwareEnhancePalette.maxTitle,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun SimpleConfirmDialog(
    title: String,
    content: String,
    confirmText: String,
    cancelText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    confirmEnabled: Boolean = true,
    bottomActionText: String? = null,
    onBottomAction: (() -> Unit)? = null
) {
    // Dismissing the dialog counts as cancel, so onConfirm runs only from the confirm button.
    androidx.compose.ui.window.Dialog(onDismissRequest = onCancel) {
        simpleConfirmDialogLambda0(title, content, bottomActionText, onBottomAction, onCancel, onConfirm, confirmEnabled, cancelText, confirmText)
    }
}

@Composable
private fun SimpleResultDialog(
    title: String,
    lines: List<String>,
    highlightLossLines: Boolean = false,
    qualityTransition: Pair<String, String>? = null,
    ratingTransition: Pair<String, String>? = null,
    primaryText: String,
    secondaryText: String? = null,
    onPrimary: () -> Unit,
    onSecondary: (() -> Unit)? = null,
    celebrate: Boolean = false
) {
    // Back press or an outside tap runs onPrimary, so dismissing counts as the primary action and
    // onSecondary never fires from a dismissal.
    androidx.compose.ui.window.Dialog(onDismissRequest = onPrimary) {
        simpleResultDialogLambda0(celebrate, title, lines, qualityTransition, ratingTransition, highlightLossLines, secondaryText, onPrimary, onSecondary, primaryText)
    }
}
