/*
 * Draws a battle-lobby card row with a gradient "特色菜" ribbon on the left. To its right it shows
 * either the cooked dish's icon and name, or, when nothing is cooked, orange empty-state text with
 * an optional icon and an optional go-cook pill button. The public composable picks the branch
 * from hasCookedDish and passes icon drawing to SpecialtyDishIcon, which uses the bundled
 * placeholder drawable for a blank URL, while loading and on error. The ribbon and the content Row
 * are stacked in one Box. The Row's start inset keeps its content clear of the ribbon. The
 * composable holds no state, and every action goes out through the optional callbacks.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.battle.BattleLobbyPalette
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import org.jetbrains.compose.resources.painterResource

/** "特色菜"一行卡片，有菜显示图标+名称，无菜显示占位文案。 */
@Composable
fun BattleSpecialtyDishRow(
    signatureDishText: String,
    iconUrl: String = "",
    iconSize: Dp = 22.dp,
    iconLayoutHeight: Dp = iconSize,
    hasCookedDish: Boolean = signatureDishText.isNotBlank(),
    emptyDishText: String = "未烹制-无米之炊",
    goCookButtonText: String = "去烹制",
    onGoCook: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    showGoCookButtonWhenNoDish: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Trimming only affects what is shown. The default hasCookedDish already treats
    // whitespace-only text as no dish, so "  Noodles " shows as "Noodles" and "   " falls into the
    // empty branch.
    val text = signatureDishText.trim()
    val shape = RoundedCornerShape(16.dp)
    val ribbonWidth = 40.dp
    // IntrinsicSize.Min gives the Box a definite height taken from its content (at least 50dp), so
    // the ribbon's fillMaxHeight can match the Row. Clip comes before clickable so the ripple
    // stays inside the rounded shape. The click handler is attached only when onClick is non-null.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .heightIn(min = 50.dp)
            .clip(shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .background(BattleLobbyPalette.CardBgSoft, shape)
            .border(1.dp, BattleLobbyPalette.Stroke, shape),
    ) {
        // The ribbon is emitted first so the Row draws on top of it inside the shared Box.
        SpecialtyVerticalRibbon(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(ribbonWidth)
                .fillMaxHeight(),
        )
        // The start padding is the ribbon width plus a gap, 40 + 10 = 50dp, so the icon and text
        // begin just past the ribbon's right edge.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .heightIn(min = 30.dp)
                .padding(start = ribbonWidth + 10.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An explicit hasCookedDish = true wins over the text check. With blank text, this
            // branch still shows the icon next to an empty label.
            if (hasCookedDish) {
                SpecialtyDishIcon(
                    url = iconUrl,
                    contentDescription = "特色菜图标",
                    iconSize = iconSize,
                    modifier = Modifier.width(iconSize).height(iconLayoutHeight),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium,
                    color = BattleLobbyPalette.TextStrong.copy(alpha = 0.95f),
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                // Unlike the cooked branch, the empty state shows an icon only when a URL is
                // given, so no placeholder image appears here by default.
                if (iconUrl.isNotBlank()) {
                    SpecialtyDishIcon(
                        url = iconUrl,
                        contentDescription = "无米之炊图标",
                        iconSize = iconSize,
                        modifier = Modifier.width(iconSize).height(iconLayoutHeight),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(
                    text = emptyDishText,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFFD24A1E),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Both the flag and a callback are required. Because onGoCook defaults to null,
                // the button stays hidden unless a caller supplies one.
                if (showGoCookButtonWhenNoDish && onGoCook != null) {
                    Spacer(modifier = Modifier.width(10.dp))
                    SpecialtyGoCookButton(text = goCookButtonText, onClick = onGoCook)
                }
            }
        }
    }
}

@Composable
private fun SpecialtyDishIcon(
    url: String,
    contentDescription: String,
    iconSize: Dp,
    modifier: Modifier,
) {
    // The Box takes the caller's width iconSize and height iconLayoutHeight, while requiredSize
    // keeps the image at iconSize and centers it. For example, iconSize 22dp with layout height
    // 16dp lets the image overflow the box by 3dp above and below.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // A blank URL skips the async load and draws the local placeholder directly.
        if (url.isBlank()) {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = contentDescription,
                modifier = Modifier.requiredSize(iconSize),
                contentScale = ContentScale.Fit,
            )
        } else {
            TownAsyncImage(
                url = url,
                contentDescription = contentDescription,
                modifier = Modifier.requiredSize(iconSize),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        }
    }
}

@Composable
private fun SpecialtyVerticalRibbon(modifier: Modifier = Modifier) {
    // Only the left corners are rounded, because the right edge of the ribbon meets the card body.
    val rr = RoundedCornerShape(topStart = 14.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 14.dp)
    val bg = Brush.verticalGradient(listOf(Color(0xFFF1A52C), Color(0xFF9B644C)))
    Box(
        modifier = modifier
            .clip(rr)
            .background(brush = bg),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "特色菜",
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
        )
    }
}

@Composable
private fun SpecialtyGoCookButton(text: String, onClick: () -> Unit) {
    // A fixed 30dp height matches the Row's 30dp minimum height, so the button adds no height
    // beyond it.
    FlatPillButton(
        text = text,
        onClick = onClick,
        height = 30.dp,
        bg = Color(0xFFFFF2DE),
        border = BattleLobbyPalette.Stroke,
        fg = BattleLobbyPalette.TextMid,
    )
}
