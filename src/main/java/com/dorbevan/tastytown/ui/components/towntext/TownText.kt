/*
 * Renders a structured town text payload as one styled Compose text. The content overload builds
 * an annotated string from the segments through buildTownTextAnnotatedString, caches it, and
 * passes it to BasicText with the caller's layout options. The single-segment overload wraps its
 * segment in a content object and delegates to the first. Palette and dispatcher are passed
 * unchanged to the builder.
 */
package com.dorbevan.tastytown.ui.components.towntext

import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.TownTextSegmentDto

@Composable
fun TownText(
    content: TownTextContentDto,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    palette: TownTextPalette = TownTextPalette.Default,
    dispatcher: TownTextActionDispatcher = TownTextActionDispatcher.None,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE
) {
    // Keys compare by equals, so the string is rebuilt only when content, palette or dispatcher
    // differ; a dispatcher created anew on every recomposition forces a rebuild each time.
    val annotatedText = remember(content, palette, dispatcher) {
        buildTownTextAnnotatedString(
            content = content,
            palette = palette,
            dispatcher = dispatcher
        )
    }
    BasicText(
        text = annotatedText,
        modifier = modifier,
        style = style,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines
    )
}

@Composable
fun TownText(
    segment: TownTextSegmentDto,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    palette: TownTextPalette = TownTextPalette.Default,
    dispatcher: TownTextActionDispatcher = TownTextActionDispatcher.None,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE
) {
    // Wraps the lone segment with schema version 1 so it shares the same build and cache path.
    TownText(
        content = TownTextContentDto(
            schemaVersion = 1,
            segments = listOf(segment)
        ),
        modifier = modifier,
        style = style,
        palette = palette,
        dispatcher = dispatcher,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines
    )
}
