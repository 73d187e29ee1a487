/*
 * Shows a medal's private-visibility state as a tinted, rounded box. The box has a header row with
 * an 18dp icon and the visibility label, and the description sits beneath it. Both texts come from
 * a MedalPrivateVisibilityUi. The marker composable can also be used alone, and it passes its
 * label through as the image's content description.
 */
package com.dorbevan.tastytown.ui.medal.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_preview_close
import com.dorbevan.tastytown.ui.medal.contract.MedalPrivateVisibilityUi

import org.jetbrains.compose.resources.painterResource

@Composable
fun MedalPrivateVisibilityMarker(
    label: String,
    modifier: Modifier = Modifier
) {
    // The 18dp size is chained after the caller's modifier, so the icon gets a fixed size even
    // when the caller passes a bare Modifier.
    Image(
        painter = painterResource(Res.drawable.ui_preview_close),
        contentDescription = label,
        modifier = modifier.size(18.dp)
    )
}

@Composable
fun MedalPrivateVisibilityNotice(
    visibility: MedalPrivateVisibilityUi,
    modifier: Modifier = Modifier
) {
    // Background comes before padding so the rounded tint covers the 12dp/9dp inset around the
    // content.
    Column(
        modifier = modifier
            .background(Color(0xFFF3EDFF), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The same label serves as the icon's accessibility text and as the visible heading
            // beside it.
            MedalPrivateVisibilityMarker(visibility.label)
            Text(
                text = visibility.label,
                color = Color(0xFF8B5CF6),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge
            )
        }

        // Sits 4dp below the header row because of the column's spacedBy arrangement.
        Text(
            text = visibility.description,
            color = Color(0xFF6D5887),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
