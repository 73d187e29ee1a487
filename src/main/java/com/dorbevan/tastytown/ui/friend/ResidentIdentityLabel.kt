/*
 * Draws a small one-line text badge on a rounded secondary-container background at a fixed height,
 * and draws nothing when the label is blank.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Public fixed height of the badge box, which is the same for every non-blank label.
 */
val IDENTITY_LABEL_HEIGHT = 22.dp

@Composable
fun ResidentIdentityLabel(label: String) {
    // Empty or whitespace-only labels emit no layout, so they take no padding or space.
    if (label.isBlank()) return
    // The start padding comes before the background and sits outside the badge. The horizontal
    // padding comes after it and insets the text inside the coloured shape.
    Box(
        modifier = Modifier
            .padding(start = 4.dp)
            .height(IDENTITY_LABEL_HEIGHT)
            .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(6.dp))
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The 12sp line height and single line keep the text inside the 22dp box.
        Text(
            text = label,
            fontSize = 11.sp,
            lineHeight = 12.sp,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            maxLines = 1,
        )
    }
}
