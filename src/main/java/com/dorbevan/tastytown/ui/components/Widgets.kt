/*
 * Home-screen building blocks written in Compose: a KPI chip, a pill-shaped street badge, and
 * label rows holding either clickable link texts or facility tiles. The chip turns the string
 * colors in KpiBackgroundUi into a background modifier with toComposeColorOrNull. Any color that
 * is missing or fails to parse falls back to white, or to the theme's onSurface for text. Each
 * widget hands clicks back through its callbacks and keeps no state of its own. FacilityTile reads
 * the VIP level from LocalGlobalUiState to build the label for an empty slot.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundColorType
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundRenderType
import com.dorbevan.tastytown.ui.home.contract.KpiBackgroundUi
import com.dorbevan.tastytown.ui.home.contract.KpiGradientDirection
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.painterResource

/**
 * Draws its layers in order inside one Box: the background modifier, an optional background image,
 * the icon-and-text row, an optional full-size image, and finally the badge dot. Later layers
 * paint over earlier ones.
 */
@Composable
fun KpiChip(
    iconUrl: String,
    title: String,
    subtitle: String,
    background: KpiBackgroundUi,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fullImageUrl: String = "",
    badgeCount: Int = 0,
) {
    val height = 56.dp
    val imageSize = 44.dp
    // A contentColor that is missing or malformed falls back to the theme's onSurface, not to a
    // fixed color.
    val contentColor = background.contentColor.toComposeColorOrNull() ?: MaterialTheme.colorScheme.onSurface
    val fallbackBgColor = Color.White
    val color = background.backgroundColor
    // Only the Color render type produces a real fill here. Every other type gets plain white, and
    // for Image the picture is added on top of that white at the renderType check inside the Box.
    val bgModifier = when (background.renderType) {
        // A null background color lands in the null branch and gets white. In the Solid and
        // Gradient branches the type matched a non-null value, so color is known to be non-null
        // there.
        KpiBackgroundRenderType.Color -> when (color?.type) {
            KpiBackgroundColorType.Solid -> {
                Modifier.background(color.color.toComposeColorOrNull() ?: fallbackBgColor)
            }

            // Both ends must parse, or the whole gradient is dropped. For example, start "#FF0000"
            // with end "red" gives a null end, and the chip falls back to white.
            KpiBackgroundColorType.Gradient -> {
                val start = color.gradientStartColor.toComposeColorOrNull()
                val end = color.gradientEndColor.toComposeColorOrNull()
                if (start != null && end != null) {
                    val listOfColor = listOf(start, end)
                    val brush = when (color.gradientDirection) {
                        KpiGradientDirection.LeftToRight -> Brush.horizontalGradient(listOfColor)
                        KpiGradientDirection.TopToBottom -> Brush.verticalGradient(listOfColor)
                        // linearGradient with its default offsets runs from the top-left corner to
                        // the bottom-right corner of the drawn area.
                        KpiGradientDirection.TopLeftToBottomRight -> Brush.linearGradient(listOfColor)
                        KpiGradientDirection.Unknown -> null
                    }
                    brush?.let { Modifier.background(it) } ?: Modifier.background(fallbackBgColor)
                } else {
                    Modifier.background(fallbackBgColor)
                }
            }

            KpiBackgroundColorType.Unknown,
            null,
                -> Modifier.background(fallbackBgColor)
        }

        KpiBackgroundRenderType.Image,
        KpiBackgroundRenderType.None,
        KpiBackgroundRenderType.Unknown,
            -> Modifier.background(fallbackBgColor)
    }
    // The Surface itself is transparent so the Box's bgModifier supplies the fill, while the
    // Surface's shape rounds the corners and its onClick makes the whole chip clickable.
    Surface(
        onClick = onClick,
        modifier = modifier.height(height),
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent,
        contentColor = contentColor,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(bgModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // A blank imageUrl leaves just the white fill. The transparent placeholder and error
            // painters let the white show through while the image loads or if it fails.
            if (background.renderType == KpiBackgroundRenderType.Image && background.imageUrl.isNotBlank()) {
                TownAsyncImage(
                    url = background.imageUrl,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                    placeholder = ColorPainter(Color.Transparent),
                    error = ColorPainter(Color.Transparent),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height)
                    .padding(start = if (iconUrl.isBlank()) 16.dp else 8.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (iconUrl.isNotBlank()) {
                    Box(
                        modifier = Modifier.size(imageSize),
                        contentAlignment = Alignment.Center,
                    ) {
                        TownAsyncImage(
                            url = iconUrl,
                            contentDescription = title,
                            modifier = Modifier.size(imageSize),
                            contentScale = ContentScale.Fit,
                            placeholder = painterResource(Res.drawable.placeholder_64),
                            error = painterResource(Res.drawable.placeholder_64),
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title,
                        color = contentColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    Text(
                        text = subtitle,
                        color = contentColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }
            }
            // This image is drawn after the row, so once it loads it covers the icon and the text.
            // Its transparent placeholder keeps the row visible until then.
            if (fullImageUrl.isNotBlank()) {
                TownAsyncImage(
                    url = fullImageUrl,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                    placeholder = ColorPainter(Color.Transparent),
                    error = ColorPainter(Color.Transparent),
                )
            }
            // Only a dot is shown. Any positive badgeCount looks the same, and the number itself
            // is never drawn.
            if (badgeCount > 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(7.dp)
                        .background(Color(0xFFD45843), CircleShape),
                )
            }
        }
    }
}

// Parses "#RRGGBB" into an opaque color; anything else yields null.
private fun String.toComposeColorOrNull(): Color? {
    // Only the six-digit form passes this check, so "#RGB" and "#AARRGGBB" both return null.
    if (length != 7) return null
    if (!startsWith("#")) return null
    // A non-hex digit makes toLongOrNull return null, and so does the whole function.
    val value = drop(1).toLongOrNull(radix = 16) ?: return null
    // OR-ing in 0xFF000000 sets the alpha byte to full. For example, "#1A2B3C" parses to 0x1A2B3C
    // and becomes the ARGB value 0xFF1A2B3C.
    return Color(value or 0xFF000000L)
}

/**
 * Small outlined pill with an icon and a single-line name. The name is cut with an ellipsis when
 * the space runs out.
 */
@Composable
fun StreetBadge(
    name: String,
    streetCode: String = "",
    onClick: () -> Unit,
) {
    // With a 999dp corner radius on a 20dp-high badge, the ends come out fully round.
    val shape = RoundedCornerShape(999.dp)
    val borderColor = TtPalette.brown
    // The icon is looked up by streetCode in the generated drawable map. A code that is not in the
    // map, including the default empty one, falls back to placeholder_64.
    val icon = Res.allDrawableResources[streetCode] ?: Res.drawable.placeholder_64
    Surface(
        onClick = onClick,
        modifier = Modifier
            .height(20.dp)
            .clip(shape),
        shape = shape,
        color = Color.Transparent,
        contentColor = borderColor,
        border = BorderStroke(1.dp, borderColor),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description; the name text next to it carries the meaning.
            Image(
                painterResource(icon),
                null,
                modifier = Modifier
                    .size(14.dp)
                    .clip(
                        CircleShape
                    )
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = name,
                fontSize = 12.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Lays a label beside links that wrap onto more lines as needed. onClick receives both the link
 * text and its index, so two links with the same text can still be told apart.
 */
@Composable
fun LinkRow(
    label: String,
    links: List<String>,
    onClick: (String, Int) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label gets a full-width colon, and its 60dp minimum width keeps the link columns
        // lined up across stacked rows that have short labels.
        Text(
            text = "$label：",
            modifier = Modifier.widthIn(min = 60.dp),
            color = TtPalette.textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // weight(1f) gives the links all the width left over after the label, and they wrap within
        // that width.
        FlowRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Modifier order matters. clip comes before clickable so the ripple is rounded.
            // padding comes after clickable, so the 2dp padding is part of the touch area.
            links.forEachIndexed { index, item ->
                Text(
                    text = item,
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onClick(item, index) }
                        .padding(horizontal = 2.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Shows a label followed by facility tiles. wrapSlots picks a FlowRow that wraps tiles onto new
 * lines, or a single Row that keeps every tile on one line.
 */
@Composable
fun FacilityRow(
    label: String,
    slots: List<FacilitySlotUi>,
    onSlotClick: (FacilitySlotUi) -> Unit,
    wrapSlots: Boolean = false,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // wrapContentWidth(Start) keeps a label narrower than 60dp pinned to the start of its 60dp
        // slot.
        Text(
            text = "$label：",
            modifier = Modifier
                .widthIn(min = 60.dp)
                .wrapContentWidth(Alignment.Start),
            color = TtPalette.textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (wrapSlots) {
            FlowRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Each tile's click passes its own slot object back to onSlotClick.
                slots.forEach { slot ->
                    FacilityTile(slot = slot, onClick = { onSlotClick(slot) })
                }
            }
        } else {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                slots.forEach { slot ->
                    FacilityTile(slot = slot, onClick = { onSlotClick(slot) })
                }
            }
        }
    }
}


/**
 * A 32dp tile whose look depends on the slot's flags. A slot that is installed and not expired has
 * no fill or border. Any other slot gets a VIP lavender or a regular amber fill and border.
 */
@Composable
private fun FacilityTile(slot: FacilitySlotUi, onClick: () -> Unit) {
    // This read makes the tile recompose when the ambient global UI state changes.
    val state = LocalGlobalUiState.current
    val shape = RoundedCornerShape(8.dp)
    // An installed slot that has expired counts as not installed for its colors, and the overlay
    // at the end adds a tint on top of that.
    val bgColor = if (slot.installed && !slot.expired) {
        Color.Transparent
    } else {
        if (slot.vipSlot) Color(0xFFF6F0FF) else Color(0xFFFFF4DA)
    }
    val borderColor = if (slot.installed && !slot.expired) {
        Color.Transparent
    } else {
        if (slot.vipSlot) Color(0xFFD9C4F5).copy(alpha = 0.7f) else Color(0xFFFFE2A8).copy(alpha = 0.65f)
    }
    // This color is used only for the text that an empty slot shows.
    val emptyTextColor = if (slot.vipSlot) Color(0xFF9B7AD8).copy(alpha = 0.8f) else TtPalette.textSecondary
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(shape)
            .background(bgColor)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // isEmpty is checked first, so an empty slot shows its text even if it has an imageUrl.
        if (slot.isEmpty) {
            // The empty label depends on the current VIP level, computed by emptyDisplayText.
            Text(
                text = slot.emptyDisplayText(state.vipLevel),
                color = emptyTextColor,
                fontSize = 10.sp,
            )
        } else if (slot.imageUrl.isNotBlank()) {
            // A 30dp image inside a 32dp tile leaves 1dp on each side, which is the width of the
            // border.
            TownAsyncImage(
                url = slot.imageUrl,
                contentDescription = slot.name,
                modifier = Modifier.size(30.dp),
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        } else {
            // A slot that is not empty but has no imageUrl shows the placeholder directly, without
            // starting an image load.
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = slot.name,
                modifier = Modifier.size(30.dp),
            )
        }
        // The overlay is drawn last, so the translucent tint covers both the tile content and the
        // border of an expired slot.
        if (slot.expired) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color(0x99F5E6E6)),
            )
        }
    }
}
