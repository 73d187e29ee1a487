/*
 * Draws a label and an amount side by side on one row, both at 12sp extra bold. The label always
 * uses a fixed brown, and the amount uses the color the caller passes.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

@Composable
fun ColoredAmountText(
    label: String,
    amountText: String,
    numberColor: Color,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
) {
    // Arrangement.Start places the amount directly after the label with no gap, so any spacing has
    // to come from the strings themselves.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // maxLines applies to each Text separately. Text beyond that limit is cut with an
        // ellipsis.
        Text(
            text = label,
            color = AmountLabelColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
        )
        Text(
            text = amountText,
            color = numberColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
        )
    }
}

/**
 * This is private, so every caller gets the same label color; only numberColor varies.
 */
private val AmountLabelColor = Color(0xFF7A3C1E)
