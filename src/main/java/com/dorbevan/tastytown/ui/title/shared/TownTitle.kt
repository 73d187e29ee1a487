package com.dorbevan.tastytown.ui.title.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * 渐变人物称号。
 *
 * 空称号不使用默认渐变色，避免小镇里出现“没有头衔却有华丽头衔”的错觉。
 * 调用方可通过 emptyText 指定提示文案；为空则表示不展示。
 */
@Composable
fun TownTitle(
    name: String,
    styleCode: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    maxLines: Int = 1,
    emptyText: String = "",
    emptyColor: Color = LocalContentColor.current,
    lineHeight: TextUnit = TextUnit.Unspecified,
) {
    // Whitespace-only names count as blank too, so a name like "  " takes this branch and never
    // gets a gradient.
    if (name.isBlank()) {
        // With a blank emptyText nothing is emitted at all, so the composable takes no space in
        // its parent; a non-blank hint is drawn in the flat emptyColor, never in style colors.
        if (emptyText.isNotBlank()) {
            Text(
                text = emptyText,
                modifier = modifier,
                color = emptyColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                lineHeight = lineHeight,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
            )
        }
        // Returning early skips the style lookup, so styleCode has no effect whenever name is
        // blank.
        return
    }

    // Matches styleCode against the enum constant names exactly and case-sensitively; an empty,
    // unknown or differently cased code falls back to CLASSIC instead of failing.
    val style = RestaurantTitleStyle.entries.firstOrNull { it.name == styleCode }
        ?: RestaurantTitleStyle.CLASSIC
    // The gradient runs left to right across the text using the chosen style's color list.
    val brush = Brush.horizontalGradient(colors = style.colors)

    // The gradient is applied through TextStyle.brush; with maxLines and Ellipsis, a long name is
    // cut at the end of its last allowed line.
    BasicText(
        text = name,
        modifier = modifier,
        style = TextStyle(
            brush = brush,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            lineHeight = lineHeight,
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}

/**
 * “称号:X”字段：可选图标 + 标签 + 渐变称号。
 *
 * 标签使用 labelColor 单色渲染，称号部分交给 TownTitle 渲染渐变；
 * 未佩戴称号时以 labelColor 显示 emptyText。
 */
@Composable
fun TownTitleField(
    name: String,
    styleCode: String,
    modifier: Modifier = Modifier,
    label: String = "称号:",
    icon: DrawableResource? = null,
    fontSize: TextUnit = 14.sp,
    labelColor: Color = LocalContentColor.current,
    emptyText: String = "暂未佩戴",
) {
    // Children are spaced 4.dp apart and centered vertically, so the 18.dp icon lines up with text
    // of any fontSize.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon emits nothing, so no extra gap is left before the label.
        if (icon != null) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
        // The label has no weight, so it is measured at its natural width before the title gets
        // the rest.
        Text(
            text = label,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            color = labelColor,
            maxLines = 1,
        )
        // weight(1f) gives the title only the width left after icon and label, so with TownTitle's
        // default maxLines of 1 a long title ellipsizes instead of pushing the label out;
        // labelColor is passed on so the empty hint matches the label.
        TownTitle(
            name = name,
            styleCode = styleCode,
            modifier = Modifier.weight(1f),
            fontSize = fontSize,
            emptyText = emptyText,
            emptyColor = labelColor,
        )
    }
}
