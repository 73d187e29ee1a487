/*
 * Builds the home screen header: an avatar, the restaurant title with a street badge, a line with
 * the companion-day count, and an optional round weather button pinned top-right. HeaderSection
 * reads names, URLs and street data from LocalGlobalUiState and passes taps out through its
 * callback parameters. WeatherIconButton appears only when the toolbar weather icon URL is
 * non-empty. The title column's end padding is sized from the same constants that size and offset
 * that button, so they must change together.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.components.StreetBadge
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * The caller decides whether the gradient is painted. With drawBackground false the header is
 * transparent and headerGradient is ignored. onWeatherClick defaults to a no-op.
 */
@Composable
fun HeaderSection(
    headerGradient: Brush,
    companionDays: Int,
    onClickAvatar: () -> Unit,
    onClickStreet: () -> Unit,
    modifier: Modifier = Modifier,
    drawBackground: Boolean = true,
    onWeatherClick: () -> Unit = {}
) {
    val gs = LocalGlobalUiState.current
    val titleText = gs.restaurantName
    // An empty URL both hides the weather button and shrinks the reserved right margin.
    val showWeatherIcon = gs.toolbarWeatherIconUrl.isNotEmpty()
    val headerWeatherIconSize = 56.dp
    val headerWeatherEndPadding = 12.dp
    // Reserve room on the right so the title does not run under the weather button
    val titleEndPadding = if (showWeatherIcon) {
        // Example: 56 + 12 + 8 = 76.dp, which covers the button's width plus its end offset with
        // 8.dp to spare. Without the icon only 8.dp is reserved.
        headerWeatherIconSize + headerWeatherEndPadding + 8.dp
    } else {
        8.dp
    }

    // The caller's modifier comes first in the chain, so its own size or padding applies before
    // fillMaxWidth and the background.
    val base = if (drawBackground) {
        modifier
            .fillMaxWidth()
            .background(headerGradient)
    } else {
        modifier.fillMaxWidth()
    }

    // A Box lets the weather button overlay the text column instead of sharing a row with it.
    Box(
        modifier = base,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = titleEndPadding )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TownAvatar(
                    avatarUrl = gs.avatarUrl,
                    avatarFrameUrl = gs.avatarFrameUrl,
                    size = 72.dp,
                    onClick = onClickAvatar
                )
                Spacer(Modifier.width(4.dp))
                // weight(1f) gives the text column all the width left after the 72.dp avatar and
                // the 4.dp spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f, fill = false) lets a long title shrink and ellipsize so the
                        // street badge stays visible. A short title takes only its natural width,
                        // so the badge sits right after it.
                        Text(
                            text = titleText,
                            style = TextStyle(
                                color = TtPalette.brown.copy(alpha = 0.7f),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false)
                        )
                        StreetBadge(
                            name = gs.streetName,
                            streetCode = gs.streetCode,
                            onClick = onClickStreet
                        )
                    }
                    // companionDays is shown exactly as passed, with no check for zero or negative
                    // values.
                    Text(
                        text = "小镇已经陪伴您 ${companionDays} 天",
                        color = TtPalette.brown.copy(alpha = 0.7f),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }

        // The button is declared after the column, so it draws on top of it within the Box.
        if (showWeatherIcon) {
            WeatherIconButton(
                onClick = onWeatherClick,
                diameter = headerWeatherIconSize,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 8.dp, end = headerWeatherEndPadding)
            )
        }
    }
}

@Composable
private fun WeatherIconButton(
    modifier: Modifier = Modifier,
    diameter: Dp = 60.dp,
    onClick: () -> Unit = {},
) {
    // The remembered source is also handed to Surface, so the pressed state observed here reflects
    // Surface's own touches.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Slight shrink while pressed
    val scale = if (isPressed) 0.98f else 1f

    // The transparent colour and zero elevations leave only headerWeatherBox's content visible.
    // graphicsLayer scales around the centre without changing the layout size, so neighbours do
    // not move during a press. The header passes 56.dp, overriding the 60.dp default.
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        interactionSource = interactionSource,
        modifier = modifier
            .size(diameter)
            .graphicsLayer(
                scaleX = scale,
                scaleY = scale
            )
    ){ headerWeatherBox() }
}
