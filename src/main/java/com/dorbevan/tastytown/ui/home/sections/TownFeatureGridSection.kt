/*
 * Renders the home card of town features as a four-column grid of icon-and-title tiles, taking the
 * feature list from LocalGlobalUiState and sending a tapped tile's screen to actions.navigateTo.
 * The section reads the width it is given, derives one tile height from it and sizes the grid to a
 * whole number of rows. It passes that same height down to every FeatureTile, so the measured rows
 * match the drawn ones. Only the Settings tile can show a red dot.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.LocalSettingsUpdateHint
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.Feature
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.painterResource

/**
 * 小镇功能卡片区列表（Home section）。
 *
 * ## 为什么这里要算 rowsHeight？
 * LazyVerticalGrid 这里使用确定的高度，并按“rows<=3 禁用内部滚动”的策略：
 * - rows <= 3：固定高度，网格内部不滚动；
 * - rows > 3：按 3 行高度展示，网格内部滚。
 *
 * @param settingsHasNewProgress 为 true 时设置入口显示小红点（与 LocalSettingsUpdateHint 任一为真即显示）
 */
@Composable
fun TownFeatureGridSection(
    actions: FeatureActions,
    modifier: Modifier = Modifier,
    settingsHasNewProgress: Boolean = false
) {
    val globalState = LocalGlobalUiState.current
    val settingsHasUpdate = LocalSettingsUpdateHint.current
    val features = globalState.features
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The header sits directly in the Card's column, above the measured area, so its height is
        // not part of rowsHeight.
        Text(
            text = "小镇功能",
            modifier = Modifier.padding(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 6.dp),
            color = TtPalette.textSecondary,
            fontWeight = FontWeight.SemiBold
        )
        // Padding is applied after fillMaxWidth, so maxWidth inside is the card width minus 20dp
        // of horizontal padding.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            val hSpacing = 10.dp
            val vSpacing = 16.dp
            val gridTopPadding = 8.dp
            val gridBottomPadding = 8.dp
            // Four columns have three gaps between them, e.g. maxWidth 340dp gives (340 - 30) / 4
            // = 77.5dp per column.
            val itemWidth = (maxWidth - (hSpacing * 3f)) / 4f
            // Below 360dp the tiles use less inner padding, e.g. 340dp picks 7dp instead of 10dp.
            val useCompactTile = maxWidth < 360.dp
            // 关键参数：tileHeight 决定“格子是不是压扁”
            val tileHeight = itemWidth * 0.90f
            // 关键参数：tileContentPadding 决定“文字最多能用多宽”
            val tileContentPadding = if (useCompactTile) 7.dp else 10.dp
            // totalRows：feature 总数除以每行 4 列，向上取整
            val totalRows = (features.size + 4 - 1) / 4
            // visibleRows：网格最多按 3 行高度展示，超过就交给内部滚动处理
            val visibleRows = totalRows.coerceAtMost(3)
            // Using 340dp and ten features gives totalRows = 13 / 4 = 3 and tileHeight 69.75dp, so
            // the height is 209.25 + 32 + 16 = 257.25dp. With no features the height is only the
            // 16dp of padding, and coerceAtLeast keeps the spacing term from going negative.
            val rowsHeight = (tileHeight * visibleRows) +
                (vSpacing * (visibleRows - 1).coerceAtLeast(0)) +
                gridTopPadding + gridBottomPadding
            val allowInnerScroll = totalRows > 3

            // The fixed height comes from the math above, so any change to tile size or spacing
            // must be made in both places or rows will be cut off or leave a gap.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.height(rowsHeight),
                verticalArrangement = Arrangement.spacedBy(vSpacing),
                horizontalArrangement = Arrangement.spacedBy(hSpacing),
                userScrollEnabled = allowInnerScroll
            ) {
                // Items are addressed by position with no keys, so a reordered list recomposes
                // tiles by index.
                items(features.size) { index ->
                    val feature = features[index]
                    // The dot is limited to the Settings entry, so other features never show it
                    // even when a hint is set.
                    FeatureTile(
                        feature = feature,
                        cellHeight = tileHeight,
                        tilePadding = tileContentPadding,
                        showProgressDot = (settingsHasNewProgress || settingsHasUpdate) && feature.screen == Screen.Settings,
                        onClick = { actions.navigateTo(feature.screen) }
                    )
                }
            }
        }
    }
}

/**
 * 单个功能项
 *
 * ## 文字策略（单行截断）
 * - 用“外部固定高度”（cellHeight）稳定网格；
 * - 用“内部 padding”给文字更多可用宽度；
 * - 用 `maxLines=1 + overflow=Clip` 避免竖排；
 * - 标题允许超长被裁剪（不影响布局稳定）。
 */
@Composable
private fun FeatureTile(
    feature: Feature,
    cellHeight: Dp,
    tilePadding: Dp,
    showProgressDot: Boolean,
    onClick: () -> Unit
) {
    // The Surface takes onClick, which makes the whole rounded tile the touch target.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF1EEE5),
        tonalElevation = 0.dp
    ) {
        // The height is fixed to cellHeight and 16dp of it goes to vertical padding. At 69.75dp
        // that leaves about 53.75dp for the 28dp icon, 3dp spacer and at least 20dp of text, which
        // take 51dp together.
        Column(
            modifier = Modifier
                .widthIn(min = 0.dp)
                .height(cellHeight)
                .padding(horizontal = tilePadding, vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Box stacks the dot over the icon instead of beside it.
            Box(contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(feature.icon),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
                if (showProgressDot) {
                    // TopEnd plus the offset places the 7dp dot 4dp right of and 2dp above the
                    // icon's top corner, partly outside its bounds.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = (-2).dp)
                            .size(7.dp)
                            .background(Color(0xFFD45843), CircleShape)
                    )
                }
            }
            Spacer(modifier = Modifier.height(3.dp))
            // fillMaxWidth lets center alignment use the full padded tile width, and trimming both
            // line edges lets the 18sp line fit the 20dp minimum height.
            Text(
                text = feature.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 20.dp),
                style = TextStyle(
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    textAlign = TextAlign.Center,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.Both
                    )
                ),
                color = TtPalette.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Clip
            )
        }
    }
}
