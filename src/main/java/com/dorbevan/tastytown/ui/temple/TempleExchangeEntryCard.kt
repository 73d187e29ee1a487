/*
 * Draws temple exchange entries as a clickable card with a caller-supplied leading slot.
 * TempleExchangeLeading builds a leading icon box from an entry's icon and optional tag. Tag
 * colors arrive as hex strings and go through tagColor, which falls back to a color passed by the
 * caller whenever a string can't be read.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi

/** A temple exchange entry row: leading icon, title and description, and a "前往" action. */
@Composable
fun TempleExchangeEntryCard(
    title: String,
    description: String,
    onClick: () -> Unit,
    leading: @Composable () -> Unit,
    containerColor: Color,
    containerStart: Color,
    outlineColor: Color,
    titleColor: Color,
    actionColor: Color,
    subtitleColor: Color,
) {
    val shape = RoundedCornerShape(16.dp)
    // Order matters here: clip comes before background so the gradient follows the 16dp corners,
    // and padding comes after clickable so the touch area and ripple include the 12dp inset.
    Row(
        Modifier.fillMaxWidth().clip(shape)
            .background(Brush.horizontalGradient(listOf(containerStart, containerColor)))
            .border(1.dp, outlineColor, shape)
            .clickable(onClick = onClick).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading()
        // weight(1f) gives the text column all width left after the leading slot and the action
        // label. Long text therefore wraps in the middle instead of pushing 前往 off.
        Column(Modifier.weight(1f)) {
            Text(title, color = titleColor, fontWeight = FontWeight.Bold)
            Text(description, color = subtitleColor, fontSize = 12.sp)
        }
        Text("前往", color = actionColor, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

/** The entry's icon with its optional tag, colored by the tag's own colors. */
@Composable
fun TempleExchangeLeading(
    entry: TempleExchangeEntryUi,
    containerStart: Color,
    titleColor: Color,
    outline: Color,
) {
    val shape = RoundedCornerShape(12.dp)
    Box(Modifier.size(48.dp).clip(shape).background(containerStart).border(1.dp, outline, shape), contentAlignment = Alignment.Center) {
        // The 40dp image sits centered in the 48dp box, leaving a 4dp band of containerStart on
        // each side.
        TownAsyncImage(url = entry.leading.iconUrl, contentDescription = null, modifier = Modifier.size(40.dp))
        // With no tag only the image shows; a tag is pinned to the top-right corner over the
        // image.
        entry.leading.tag?.let { tag ->
            Text(
                tag.text,
                color = tagColor(tag.textColor, titleColor),
                fontSize = 9.sp,
                maxLines = 1,
                modifier = Modifier.align(Alignment.TopEnd).clip(RoundedCornerShape(6.dp))
                    .background(tagColor(tag.backgroundColor, containerStart)).padding(horizontal = 3.dp),
            )
        }
    }
}

// "#RRGGBB" or "#AARRGGBB"; anything else falls back.
private fun tagColor(value: String, fallback: Color): Color {
    // Strips one leading #, so "#FF8800" and "FF8800" read alike.
    val hex = value.removePrefix("#")
    // Anything that isn't hex, such as "red", returns the fallback here.
    val argb = hex.toLongOrNull(16) ?: return fallback
    return when (hex.length) {
        // Six digits get full alpha: 0xFF8800 or 0xFF000000 = 0xFFFF8800, which is opaque.
        6 -> Color(0xFF000000 or argb)
        // Eight digits are used as given, alpha first, so "80FF8800" is half-transparent. Other
        // lengths, such as "FFF", fall back.
        8 -> Color(argb)
        else -> fallback
    }
}
