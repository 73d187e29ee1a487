/*
 * Shared Compose pieces for the home screens: pill buttons, a star-level row, an icon/title/value
 * row, a like pill, an expand arrow and an inventory tag, plus helpers that map a quality label
 * and a KitchenwareRating to colors. The composables hold no state of their own. Callers pass in
 * the content, flags and onClick lambdas, and each function only derives colors and click
 * modifiers from flags such as enabled or liked. rememberKitchenwareTitle uses
 * kitchenwareQualityColor to color its quality prefix. Functions that read MaterialTheme or
 * TtPalette take their colors from the current composition, so they follow the active theme.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.TextUnit
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_arrow_down
import com.dorbevan.tastytown.resources.ui_good
import com.dorbevan.tastytown.resources.ui_good_done
import com.dorbevan.tastytown.resources.ui_start_1
import com.dorbevan.tastytown.resources.ui_start_2
import com.dorbevan.tastytown.resources.ui_start_3
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Fixed colors for InventoryCountTag that do not depend on the theme, so the tag looks the same in
 * light and dark schemes.
 */
private val InventoryCountTagBg = Color(0xFFF4E6D0)
private val InventoryCountTagBorder = Color(0xFFD8BE94)
private val InventoryCountTagText = Color(0xFF6B4A2A)
private val InventoryCountTagNumber = Color(0xFF8A4D12)

/**
 * Shows up to four characters of text, one in each corner of a rounded box, read in the order
 * top-left, top-right, bottom-left, bottom-right. The box has no size of its own, so the corners
 * stay apart only as far as the caller's modifier sizes it.
 */
@Composable
fun FourCornerPillButtonAuto(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    insetX: Dp = 2.dp,
    insetY: Dp = 2.dp,
    shapeSize: Dp = 16.dp,
    font: TextUnit = 12.sp, // ✅ 默认字体
    enabled: Boolean = true,
    bg: Color = Color(0xFFFFE2AD).copy(alpha = 0.22f),
    border: Color? = Color(0xFFFFA54A).copy(alpha = 0.28f),
    fg: Color = Color(0xFF6B3F14),
) {
    val shape = RoundedCornerShape(shapeSize)

    // When disabled, the background fades to 35% of its alpha and the text to 45%, and no
    // clickable modifier is added at all, so taps and ripples are ignored.
    val bg0 = if (enabled) bg else bg.copy(alpha = 0.35f)
    val fg0 = if (enabled) fg else fg.copy(alpha = 0.45f)
    val clickModifier = if (enabled) Modifier.clickable { onClick() } else Modifier

    // ✅ 不足4位时，自动补空格凑齐4个
    val four = remember(text) {
        val t = text.trim()
        // Normalizes the text to exactly four characters so that indexes 0 to 3 below never fail.
        // For example, "炒菜" becomes "炒菜" plus two spaces, leaving the bottom corners blank, and
        // "ABCDEF" becomes "ABCD". Empty text gives four spaces.
        if (t.length >= 4) t.take(4) else (t + "    ").take(4)
    }
    val c1 = four[0].toString()
    val c2 = four[1].toString()
    val c3 = four[2].toString()
    val c4 = four[3].toString()

    // Clip comes before background so the fill follows the rounded shape, and the optional border
    // is drawn with that same shape. A null border adds nothing.
    Box(
        modifier = modifier
            .clip(shape)
            .background(bg0)
            .then(if (border != null) Modifier.border(1.dp, border, shape) else Modifier)
            .then(clickModifier),
        contentAlignment = Alignment.TopStart
    ) {
        // 左上
        Text(
            text = c1,
            color = fg0,
            fontSize = font,
            lineHeight = font,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = insetX, top = insetY)
        )

        // 右上
        Text(
            text = c2,
            color = fg0,
            fontSize = font,
            lineHeight = font,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = insetY, end = insetX)
        )

        // 左下：更淡 + 强制一行
        Text(
            text = c3,
            color = fg0.copy(alpha = 0.88f),
            fontSize = font,
            lineHeight = font,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = insetX, bottom = insetY)
        )

        // 右下：更淡 + 强制一行
        Text(
            text = c4,
            color = fg0.copy(alpha = 0.88f),
            fontSize = font,
            lineHeight = font,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = insetX, bottom = insetY)
        )
    }
}

/**
 * Builds a styled "quality·name(level级)" line. A blank quality is shown as "粗糙", while qColor is
 * still computed from the blank input. That lands in the else branch of kitchenwareQualityColor,
 * which has the same color as "粗糙", so text and color agree.
 */
@Composable
fun rememberKitchenwareTitle(
    quality: String,
    name: String,
    level: Int,
    dot: String = "·",
    showLevel: Boolean = true,
): AnnotatedString {
    // The colors are read outside remember and passed in as keys, so a theme change rebuilds the
    // string rather than keeping stale colors.
    val onSurface = MaterialTheme.colorScheme.onSurface
    val nameColor = onSurface.copy(alpha = 0.9f)
    val dotColor = onSurface.copy(alpha = 0.45f)
    val levelColor = onSurface.copy(alpha = 0.62f)
    val qColor = kitchenwareQualityColor(quality).copy(alpha = 0.92f)

    return remember(quality, name, level, dot, showLevel, nameColor, dotColor, levelColor, qColor) {
        buildAnnotatedString {
            withStyle(SpanStyle(color = qColor, fontWeight = FontWeight.ExtraBold)) {
                append(quality.ifBlank { "粗糙" })
            }
            withStyle(SpanStyle(color = dotColor, fontWeight = FontWeight.SemiBold)) {
                append(dot)
            }
            withStyle(SpanStyle(color = nameColor, fontWeight = FontWeight.SemiBold)) {
                append(name)
            }
            if (showLevel) {
                withStyle(SpanStyle(color = levelColor, fontWeight = FontWeight.SemiBold)) {
                    // With showLevel true and level 3, this appends "(3级)". With showLevel false,
                    // the string ends right after the name.
                    append("(${level}级)")
                }
            }
        }
    }
}

/**
 * Full-width rounded bar with centered text and a flat look, since both elevations are 0.
 */
@Composable
fun PrimaryBottomReturn(
    text: String,
    bg: Color,
    fg: Color,
    border: BorderStroke? = null,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = bg,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = border
    ) {
        // The clickable sits before the padding, so the whole padded 12dp area responds to taps,
        // not just the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = fg
            )
        }
    }
}

/**
 * Single-line capsule button. A 999dp corner radius is larger than half of any normal height, so
 * the ends render fully round.
 */
@Composable
fun FlatPillButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    height: Dp = 30.dp,
    shapeSize: Dp = 999.dp, // ✅ 默认胶囊
    enabled: Boolean = true,
    disabledClickEnabled: Boolean = false,

    // ✅ 默认色（浅橙底 + 深棕字）
    bg: Color = Color(0xFFFFE2AD).copy(alpha = 0.95f),
    border: Color? = null,
    fg: Color = Color(0xFF6B3F14)
) {
    val shape = RoundedCornerShape(shapeSize)
    val bg0 = if (enabled) bg else bg.copy(alpha = 0.45f)
    val fg0 = if (enabled) fg else fg.copy(alpha = 0.45f)
    // With disabledClickEnabled, a disabled button still looks faded but keeps calling onClick.
    // Without it, a disabled button ignores taps.
    val clickModifier = if (enabled || disabledClickEnabled) {
        Modifier.clickable { onClick() }
    } else {
        Modifier
    }
    // Height is fixed before clipping, and the horizontal padding comes after clickable, so the
    // tappable area is the whole pill. Long text is cut to one line with an ellipsis.
    Box(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(bg0)
            .then(if (border != null) Modifier.border(1.dp, border, shape) else Modifier)
            .then(clickModifier)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg0,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Shows the caller's icon, a "星级:" label and then either "未申星" or a row of star images. The icon
 * parameter only affects the leading icon, not the stars.
 */
@Composable
fun StarRow(
    starLevel: Int, // 0=未申星；1..5 为对应星数；6 及以上显示 5 颗不同样式的星
    icon: DrawableResource,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Image(
            painter = painterResource(icon),
            contentDescription = "星级",
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(2.dp))
        Text(
            text = "星级:",
            color = Color(0xFF4A2F1B).copy(alpha = 0.92f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.width(2.dp))

        // Zero and negative levels both count as not yet rated.
        if (starLevel <= 0) {
            Text(
                text = "未申星",
                color = Color(0xFF3B2A1B),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
        } else {
            // Picks the star image and how many to show. A level from 1 to 5 shows that many
            // ui_start_1 stars, so 3 shows three. A level of 6 shows five ui_start_2 stars, and 7
            // or more, for example 9, shows five ui_start_3 stars.
            val (bg, count) = when {
                starLevel in 1..5 -> Res.drawable.ui_start_1 to starLevel
                starLevel == 6 -> Res.drawable.ui_start_2 to 5
                else -> Res.drawable.ui_start_3 to 5 // starLevel == 7 或更大
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(count) {
                    Image(
                        painter = painterResource(bg),
                        contentDescription = "星",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Icon, title and a styled value on one row. The icon's content description reuses title.
 */
@Composable
fun IconTitleValue(
    icon: DrawableResource,
    title: String,
    value: androidx.compose.ui.text.AnnotatedString,
    modifier: Modifier = Modifier,
    labelFontSize: TextUnit = 14.sp,
    valueFontSize: TextUnit = 14.sp,
    titleColor : Color = Color(0xFF4A2F1B).copy(alpha = 0.92f),
    valueColor : Color = Color(0xFF3B2A1B),
    titleFontWeight : FontWeight = FontWeight.SemiBold,
    valueFontWeight : FontWeight = FontWeight.SemiBold,
    titleValueSpacing:Dp = 2.dp,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Image(
            painter = painterResource(icon),
            contentDescription = title,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(2.dp))
        Text(
            text = title,
            color = titleColor,
            fontSize = labelFontSize,
            fontWeight = titleFontWeight
        )
        Spacer(Modifier.width(titleValueSpacing))
        // Only the value is limited to one line with an ellipsis. The title has no limit, so in a
        // narrow row the value is what gets truncated.
        Text(
            text = value,
            color = valueColor,
            fontSize = valueFontSize,
            fontWeight = valueFontWeight,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Text-only action. Clipping comes before clickable so the pressed ripple has rounded corners, and
 * with no padding the touch target is just the text bounds.
 */
@Composable
fun TextLinkAction(
    text: String,
    onClick: () -> Unit,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    Text(
        text = text,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .clickable { onClick() }
    )
}

/**
 * Displays the like state and count, but it neither toggles liked nor changes likeCount. The
 * caller has to update both in onClick for the pill to change.
 */
@Composable
fun LikePill(
    liked: Boolean,
    likeCount: Int,
    onClick: () -> Unit,
) {
    val c = MaterialTheme.colorScheme
    val likeBg = if (liked) Color(0xFFFFC46B).copy(alpha = 0.20f) else Color.Black.copy(alpha = 0.05f)
    val likeFg = if (liked) Color(0xFF7A3C1E) else c.onSurface.copy(alpha = 0.72f)
    // The interaction source is remembered so the same instance survives recomposition. With
    // indication null, taps show no ripple.
    val source = remember { MutableInteractionSource() }

    // Role.Button keeps the pill announced as a button to accessibility services even though it
    // has no ripple.
    Row(
        modifier = Modifier
            .height(26.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(likeBg)
            .clickable(
                interactionSource = source,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Both the icon and its spoken description switch with liked, so screen readers hear the
        // same state that is shown.
        Image(
            painter = painterResource(
                if (liked) Res.drawable.ui_good_done else Res.drawable.ui_good
            ),
            contentDescription = if (liked) "已点赞" else "点赞",
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = likeCount.toString(),
            color = likeFg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Arrow icon that points as drawn when expanded and is turned a quarter turn counterclockwise when
 * collapsed. The default x offset of -4dp and y offset of 1dp nudge it from its layout slot.
 */
@Composable
fun ExpandCollapseIndicator(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    size: Dp,
    yOffset:Dp = 1.dp,
    xOffset:Dp= (-4).dp,
    tint: Color = MaterialTheme.colorScheme.primary,
    contentDescription: String? = null,
) {
    val rotation = if (expanded) 0f else -90f

    // The modifier order is size, then offset, then rotate, so the rotation happens around the
    // center of the sized and shifted icon. When contentDescription is null, it falls back to "收起"
    // or "展开" depending on the state.
    Icon(
        painter = painterResource(Res.drawable.ui_arrow_down),
        contentDescription = contentDescription ?: (if (expanded) "收起" else "展开"),
        tint = tint,
        modifier = modifier
            .size(size)
            .offset(x = xOffset, y = yOffset)
            .rotate(rotation),
    )
}

/**
 * Plain function rather than a composable, so any modifier chain can use it. It gives a tappable
 * area with no ripple and an optional accessibility role.
 */
fun Modifier.clickableNoRipple(
    role: Role? = null,
    onClick: () -> Unit
): Modifier {
    return this.clickable(
        interactionSource = MutableInteractionSource(),
        indication = null,
        role = role,
        onClick = onClick
    )
}

/**
 * Trims the label first, so " 传世 " still matches. Any unknown label, including an empty one, gets
 * the same gray as "粗糙".
 */
fun kitchenwareQualityColor(quality: String): Color {
    return when (quality.trim()) {
        "传世"   -> Color(0xFFA24B7A)
        "唯一"   -> Color(0xFFB07A1E)
        "悍鬼"   -> Color(0xFF8B2E2E)
        "普通"   -> Color(0xFF6D675E)
        "神圣"   -> Color(0xFFD1A64A)
        "神奇"   -> Color(0xFF1E8C77)
        "稀少"   -> Color(0xFF2F7A56)
        "神秘"   -> Color(0xFF4A3E8F)
        "稀缺"   -> Color(0xFF1F6F8B)
        "粗糙"   -> Color(0xFF7A6F63)
        "精致"   -> Color(0xFF8A5A2B)
        "绝代"   -> Color(0xFFC64E3A)
        "逆神"   -> Color(0xFFD36A1E)
        "附魔"   -> Color(0xFF3D7A8F)
        "魔幻"   -> Color(0xFF6A4FB6)
        else -> Color(0xFF7A6F63)
    }
}


/**
 * Returns the background, border and text colors in that order. Ratings from B through A, S, SS
 * and SSS use the palette accent with rising alphas (background 0.06 to 0.13, border 0.16 to
 * 0.34). C, D and R use faint black with muted onSurface text, and D and R are identical.
 */
@Composable
fun ratingColor(rating: KitchenwareRating): Triple<Color, Color, Color> {
    // 返回：背景、描边、文字
    val onSurface = MaterialTheme.colorScheme.onSurface
    val accent = TtPalette.orangeDeep
    // The when has no else branch, so it compiles only while it lists every KitchenwareRating
    // case. A new rating needs its own branch here.
    return when (rating) {
        KitchenwareRating.S -> Triple(accent.copy(alpha = 0.09f), accent.copy(alpha = 0.25f), accent)
        KitchenwareRating.A -> Triple(accent.copy(alpha = 0.075f), accent.copy(alpha = 0.20f), accent.copy(alpha = 0.92f))
        KitchenwareRating.B -> Triple(accent.copy(alpha = 0.06f), accent.copy(alpha = 0.16f), accent.copy(alpha = 0.85f))
        KitchenwareRating.C -> Triple(Color.Black.copy(alpha = 0.035f), Color.Black.copy(alpha = 0.055f), onSurface.copy(alpha = 0.58f))
        KitchenwareRating.D -> Triple(Color.Black.copy(alpha = 0.03f), Color.Black.copy(alpha = 0.05f), onSurface.copy(alpha = 0.55f))
        KitchenwareRating.SS -> Triple(accent.copy(alpha = 0.11f), accent.copy(alpha = 0.30f), accent)
        KitchenwareRating.SSS -> Triple(accent.copy(alpha = 0.13f), accent.copy(alpha = 0.34f), accent)
        KitchenwareRating.R -> Triple(Color.Black.copy(alpha = 0.03f), Color.Black.copy(alpha = 0.05f), onSurface.copy(alpha = 0.55f))
    }
}

/**
 * Capsule tag showing a label followed by a count. countText is already a string, so the caller
 * decides how the number is formatted.
 */
@Composable
fun InventoryCountTag(
    countText: String,
    modifier: Modifier = Modifier,
    label: String = "当前拥有",
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(InventoryCountTagBg)
            .border(1.dp, InventoryCountTagBorder, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both texts use the labelMedium style with fixed colors. The count uses the Black font
        // weight so it stands out from the SemiBold label.
        Text(
            text = label,
            color = InventoryCountTagText,
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium.copy(
                fontWeight = FontWeight.SemiBold
            ),
        )
        Text(
            text = countText,
            color = InventoryCountTagNumber,
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium.copy(
                fontWeight = FontWeight.Black
            ),
        )
    }
}
