/*
 * Draws a weather preference tag as a 24dp-high rounded pill showing the tag's label. The tag's
 * background and text colors arrive as hex strings, and both go through parseHexColor before
 * drawing.
 */
package com.dorbevan.tastytown.ui.weather.shared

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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.home.contract.WeatherPreferenceTag

@Composable
fun WeatherPreferenceTagPill(
    tag: WeatherPreferenceTag,
) {
    // A 999dp radius is larger than half the 24dp height, so the corners clamp into fully round
    // ends.
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .height(24.dp)
            .clip(shape)
            .background(parseHexColor(tag.color))
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = tag.label,
            color = parseHexColor(tag.textColor),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// Six-digit values get an opaque alpha; otherwise the value is taken as ARGB.
private fun parseHexColor(hex: String): Color {
    // Blank input falls back to dark grey and never reaches the parser.
    if (hex.isBlank()) return Color(0xFF333333)
    val cleaned = hex.removePrefix("#")
    // Any non-hex character makes toLong throw NumberFormatException, and nothing here catches it.
    val value = cleaned.toLong(16)
    return if (cleaned.length == 6) {
        Color(0xFF000000L or value)
    } else {
        // Other lengths keep only the low 32 bits as ARGB, so "80FF8800" gives alpha 0x80 over
        // FF8800.
        Color(value.toInt())
    }
}
