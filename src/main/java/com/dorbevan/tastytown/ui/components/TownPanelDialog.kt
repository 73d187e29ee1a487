/*
 * Builds the shared panel dialog. TownPanelDialog wraps the caller's content in a cream, rounded,
 * padded column inside a TownDialog, and TownPanelDialogHeader is one row for the top of that
 * column. The spacing argument only sets the gap between the column's children. Dismissal goes
 * straight through to the dialog's onDismissRequest.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A [TownDialog] holding one cream rounded panel (the cupboard's and the recipe list's dialogs). */
@Composable
internal fun TownPanelDialog(onDismiss: () -> Unit, spacing: Dp = 8.dp, content: @Composable ColumnScope.() -> Unit) {
    TownDialog(onDismissRequest = onDismiss) {
        // Clip comes before background, so the cream fill takes the rounded corners. Padding after
        // the background keeps the 16dp inset inside the coloured area.
        Column(
            modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(Color(0xFFFFF8EA)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(spacing),
            content = content,
        )
    }
}

/** The head row of such a panel: the item's picture, its name and one small line under it. */
@Composable
internal fun TownPanelDialogHeader(imageUrl: String?, name: String, subtitle: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A null imageUrl is handed to TownAsyncImage unchanged, and the name doubles as the
        // image's accessibility description.
        TownAsyncImage(url = imageUrl, contentDescription = name, modifier = Modifier.size(48.dp))
        Spacer(modifier = Modifier.size(8.dp))
        Column {
            Text(text = name, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall)
        }
    }
}
