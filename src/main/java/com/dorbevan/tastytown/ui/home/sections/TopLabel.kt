/*
 * Supplies a small semibold tag label with tight padding, styled from the current MaterialTheme's
 * labelSmall typography.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * No colour is passed here, so the colour comes from the style or from the surrounding content
 * colour.
 */
internal val topLabel: @Composable () -> Unit = {
    Text(
        text = "置顶",
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall
    )
}
