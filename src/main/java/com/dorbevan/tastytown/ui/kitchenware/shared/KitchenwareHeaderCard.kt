/*
 * Draws a kitchenware header card from a KitchenwareHeaderUi: a rounded, bordered, shadowless
 * surface with an icon on the left and text on the right. The icon is loaded from its URL when one
 * is present, and a bundled placeholder is shown otherwise. The text column holds the title with
 * its level and one colored summary line for quality, rating and total attribute points. Colors
 * come from a remembered palette and from the shared quality and rating color helpers.
 */
package com.dorbevan.tastytown.ui.kitchenware.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.home.shared.ratingColor
import org.jetbrains.compose.resources.painterResource

@Composable
fun KitchenwareHeaderCard(header: KitchenwareHeaderUi, modifier: Modifier = Modifier) {

    // Remembered with no keys, so the palette is built once while the card stays in composition
    // and is reused on every recomposition.
    val palette = remember { KitchenwareDetailPalette() }
    // =========================
    // === 2) Detail 顶部卡片（此处不展示 kitchenwareId）===
    // =========================
    // 名称后附加厨具等级
    val KitchenwareName = header.name + "(" + header.level + "级)"
    // Only checked with isNotBlank below, so an empty or whitespace-only URL never starts a load.
    val iconUrl         = header.iconUrl
    val quality         = header.quality
    // Used both for its color triple and for its label in the summary line.
    val _rating      = header.rating
    // Printed as a plain decimal number at the end of the summary line.
    val totalAttrPoints         = header.totalAttrPoints
    // The border modifier and the Surface use this same shape, so the outline follows the rounded
    // corners.
    val cardShape = RoundedCornerShape(18.dp) // 卡片整体圆角（外框 + 背景）
    // The box and the image inside it are both clipped with this shape, which keeps the corners
    // rounded however the image paints.
    val leftShape = RoundedCornerShape(18.dp)  // 左侧图片区域单独圆角，避免内部贴边看起来“发直”

    // Computed from the raw quality, even when it is blank and the default label is shown instead.
    val qualityFg = kitchenwareQualityColor(quality)
    // ratingColor returns a triple, and only its third element is used here, as the rating text
    // color.
    val ratingFg  = ratingColor(_rating).third

    // Both elevations are zero, so the card stands apart from the background only through its
    // border.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = palette.cardStroke,   // 极淡边框，让卡片与背景分离
                shape = cardShape
            ),
        shape = cardShape,
        color = palette.cardBg,
        tonalElevation = 0.dp,      // 无阴影，只保留边框效果
        shadowElevation = 0.dp      // 无阴影，只保留边框效果
    ) {
        // 左图 + 右信息
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp), // 卡片内部整体内边距
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            /**
             * 左侧：图片区域
             * - 固定尺寸（66dp），并裁剪圆角，确保视觉一致
             * - 有图标地址时用 TownAsyncImage 加载，占位/失败时显示占位图
             * - 没有图标地址时直接显示占位图
             * - fillMaxSize() + clip(leftShape)：图片铺满左侧容器并保持圆角
             */
            Box(
                modifier = Modifier
                    .size(66.dp)
                    .clip(leftShape),
                contentAlignment = Alignment.Center
            ) {
                // A non-blank URL goes to the async loader, and anything else goes straight to the
                // static placeholder.
                if (iconUrl.isNotBlank()) {
                    // Only the error slot uses this painter; the placeholder slot requests the
                    // same drawable again.
                    val fallbackPainter = painterResource(Res.drawable.placeholder_64)
                    // The content description is the title with its level; for example, name "Pan"
                    // at level 3 gives "Pan(3级)".
                    TownAsyncImage(
                        iconUrl,
                        KitchenwareName,
                        Modifier
                            .fillMaxSize()
                            .clip(leftShape),
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = fallbackPainter
                    )
                } else {
                    // Marked decorative with a null content description, unlike the async branch,
                    // which describes the item.
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(leftShape)
                    )
                }
            }

            // Combined with the Row's 4dp padding, this leaves a narrow gap between the icon and
            // the text.
            Spacer(Modifier.width(4.dp))

            /**
             * 右侧：文字信息区
             * - spacedBy(4.dp)：稍微加一点行距更好看
             * - 标题：厨具名称 + 等级，限制两行 + 超出省略
             * - 第二行：品质 + 评价 + 总属性点（用 buildAnnotatedString 着色）
             */
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 厨具名称与等级：最多 2 行 + 超出省略
                Text(
                    text = KitchenwareName,
                    color = palette.title,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                /**
                 * 品质 / 评价 / 属性点明细
                 * remember 缓存 AnnotatedString，避免 recomposition 频繁重建
                 */
                val subTextStyleLine2 = remember(quality, _rating, totalAttrPoints, qualityFg, ratingFg, palette.sub) {

                    // Rebuilt only when one of the remember keys changes; palette.sub is among the
                    // keys because the separators and labels read it.
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = qualityFg, fontWeight = FontWeight.SemiBold)) {
                            // A blank quality shows the default label instead, while the color
                            // still comes from the blank value.
                            append(quality.ifBlank { "粗糙" })
                        }
                        // The separators and the plain labels share the muted sub color, which
                        // leaves the values as the only accented text.
                        withStyle(SpanStyle(color = palette.sub)) { append(" · ") }

                        withStyle(SpanStyle(color = palette.sub)) { append("评价 ") }
                        withStyle(SpanStyle(color = ratingFg, fontWeight = FontWeight.SemiBold)) {
                            // Shows the rating's own label, colored by ratingFg.
                            append(_rating.label)
                        }

                        withStyle(SpanStyle(color = palette.sub)) {
                            append(" · 总属性点 ")
                            // For example, 120 points ends the line with " · 总属性点 120"; if the
                            // whole line is too long, it is cut with an ellipsis.
                            append(totalAttrPoints.toString())
                        }
                    }
                }

                // 第二行小字
                Text(
                    text = subTextStyleLine2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
