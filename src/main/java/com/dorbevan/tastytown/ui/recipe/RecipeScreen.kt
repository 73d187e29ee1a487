/*
 * Renders the recipe page as a fixed top bar over a scrolling column that holds three summary
 * tiles, a cuisine progress table and two navigation buttons. RecipeScreen takes all data from
 * RecipeUiState and sends navigation and lifecycle events through RecipeActions. It reads the
 * current street code from LocalGlobalUiState and passes it down, so the table can highlight the
 * matching cuisine row. The private composables below only lay out the values and callbacks they
 * are given and keep no state of their own.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.recipe.contract.CuisineProgressRow
import com.dorbevan.tastytown.ui.recipe.contract.RecipeOverviewStats
import com.dorbevan.tastytown.ui.recipe.state.RecipeUiState
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.painterResource
import kotlin.math.roundToInt

/** 食谱界面：汇总顶部概览与菜系进度，并提供进入学习与厨柜的入口。*/
@Composable
fun RecipeScreen(
    state: RecipeUiState,
    actions: RecipeActions
) {
    // The street code comes from a composition local, not from RecipeUiState, so the highlight
    // follows the global UI state. A blank value turns the highlight off (see CuisineTableCard).
    val globalUiState = LocalGlobalUiState.current
    val currentStreetCode = globalUiState.streetCode

    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on every
    // recomposition caused by state changes.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Paired with the LaunchedEffect above: onLeave runs when this composable leaves composition,
    // so every onEnter gets one matching onLeave.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }
    // 拦截返回，交给导航向上返回。
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 统一的返回键顶部栏
            CommonTopBar(
                title = "食谱",
                onBackClick = { actions.onNavigateUp() },
                backgroundColor = Color(0xFFFFD28A),
                backgroundBrush = Brush.verticalGradient(
                    listOf(Color(0xFFFFD28A), Color(0xFFEEDAC0), Color(0x00EEDAC0))
                )
            )
            // 整体内容区域使用滚动容器
            val scroll = rememberScrollState()
            // Only this inner column scrolls; the top bar sits outside it, so the bar stays in
            // place while the summary, table and buttons scroll.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scroll)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 顶部三指标汇总
                RecipeSummaryRow(stats = state.recipeOverviewStats)

                // 菜系表格
                CuisineTableCard(cuisineRows = state.cuisineProgressRows, loading = state.recipePageLoading, currentStreetCode = currentStreetCode)

                // 操作按钮
                ActionButtonsRow(
                    onLearnNewClick = { actions.navigateTo(Screen.RecipeStudy) },
                    onGoCupboardClick = { actions.navigateTo(Screen.Cupboard) }
                )

                // Adds space after the buttons at the bottom of the scroll, on top of the 10dp gap
                // that spacedBy puts between children.
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Lays out three equal tiles, each with weight 1f. The click callbacks default to empty lambdas,
 * and RecipeScreen passes none, so the tiles show press feedback but do nothing.
 * allCuisineProgress is treated as a 0..1 fraction. It is scaled by 10000, rounded to an Int, then
 * divided by 100f, which keeps at most two decimals: 0.12345 → 1234.5 → 1235 → 12.35 → "12.35%",
 * while 0.5 → 5000 → 50.0 → "50.0%".
 */
@Composable
private fun RecipeSummaryRow(
    stats: RecipeOverviewStats,
    modifier: Modifier = Modifier,
    // 预留点击回调（当前不做跳转，保持交互态一致）
    onGoldClick: () -> Unit = {},
    onIndexClick: () -> Unit = {},
    onProgressClick: () -> Unit = {}
) {
    // 百分比保留两位小数
    val progressPercent = "${(stats.allCuisineProgress * 10000f).roundToInt() / 100f}%"
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A goldDishRank of 0 or less shows the unranked label instead of a position. The index
        // tile below has no such check and prints recipeIndexRank as it is.
        RecipeStatItem(
            title = "金牌菜",
            main = "${stats.goldDishLearned} / ${stats.goldDishTotal}",
            sub = if (stats.goldDishRank > 0) "第 ${stats.goldDishRank} 名" else "未上榜",
            modifier = Modifier.weight(1f),
            onClick = onGoldClick
        )
        RecipeStatItem(
            title = "食谱指数",
            main = "${stats.recipeIndex}",
            sub = "第 ${stats.recipeIndexRank} 名",
            modifier = Modifier.weight(1f),
            onClick = onIndexClick
        )
        RecipeStatItem(
            title = "学习进度",
            main = progressPercent,
            sub = "全菜系",
            modifier = Modifier.weight(1f),
            onClick = onProgressClick
        )
    }
}

@Composable
private fun RecipeStatItem(
    title: String,
    main: String,
    sub: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // clip comes before clickable, so the ripple stays inside the rounded corners. The same shape
    // is also passed to Surface so its border matches. heightIn sets only a minimum, so tiles with
    // longer text grow taller.
    Surface(
        modifier = modifier
            .heightIn(min = 76.dp) // 允许按内容增高
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick), // 即使 no-op 也保持统一 ripple/半透明反馈
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFFFF6E3),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Color(0xFFFFD28A))
    ) {
        // SpaceBetween only spreads the three texts when the tile is taller than its content, for
        // example at the 76dp minimum or when a neighbouring tile in the Row is taller.
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = Color(0xFF8B6B3F),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = main,
                color = Color(0xFF4A3420),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = sub,
                color = Color(0xFF9B7B4C),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * The header row is always drawn. The when block then picks one body: the spinner if loading,
 * otherwise the empty message if there are no rows, otherwise one row per entry. Because loading
 * is checked first, any rows already present are hidden while a load is in progress. Header and
 * body rows use the same weights, 1.4:1:1:1, so the columns line up. With those weights the name
 * column gets 1.4/4.4, about 32% of the width.
 */
@Composable
private fun CuisineTableCard(
    cuisineRows: List<CuisineProgressRow>,
    loading: Boolean,
    currentStreetCode: String
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题
            Text(
                text = "菜系详情",
                color = TtPalette.brown,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))

            // 表头
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(TtPalette.yellow.copy(alpha = 0.25f))
                    .padding(horizontal = 2.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                HeaderCell("菜系", Modifier.weight(1.4f).padding(start = 12.dp), textAlign = TextAlign.Start)
                HeaderCell("已学", Modifier.weight(1f))
                HeaderCell("未学", Modifier.weight(1f))
                HeaderCell("金牌", Modifier.weight(1f))
            }

            // 加载或空态
            when {
                // Checked before the empty case, so an empty list during loading shows the spinner
                // rather than the "no data" text.
                loading -> {
                    Box(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(strokeWidth = 2.dp)
                    }
                }
                cuisineRows.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "还没有菜系数据，快去学习新菜吧～",
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                else -> {
                    Spacer(Modifier.height(4.dp))
                    cuisineRows.forEach { row ->
                        val isCurrentStreet = (row.streetCode == currentStreetCode) && !currentStreetCode.isBlank()
                        val rowShape = RoundedCornerShape(8.dp)
                        val rowTextColor = if (isCurrentStreet) Color(0xFF27664A) else MaterialTheme.colorScheme.onSurface
                        val rowBg = if (isCurrentStreet) Color(0xFFE8F7EF) else Color.Transparent
                        // Modifier order matters here. clip then background fills the rounded
                        // shape. The border is added only for the highlighted row, through then.
                        // padding comes last, so the cell content sits inside both the background
                        // and the border.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(rowShape)
                                .background(rowBg)
                                .then(
                                    if (isCurrentStreet) Modifier.border(1.dp, Color(0xFF75BA91), rowShape) else Modifier
                                )
                                .padding(horizontal = 2.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // streetCode is passed along so the cell can pick an icon. The three
                            // count cells show the integers through toString with no formatting.
                            CuisineNameCell(row.streetCode, row.cuisineName, Modifier.weight(1.4f), textColor = rowTextColor)
                            BodyCell(row.learnedCount.toString(), Modifier.weight(1f), color = rowTextColor)
                            BodyCell(row.unlearnedCount.toString(), Modifier.weight(1f), color = rowTextColor)
                            BodyCell(row.goldCount.toString(), Modifier.weight(1f), color = rowTextColor)
                        }
                    }
                }
            }
        }
    }
}

/**
 * fillMaxWidth makes the text span its weighted slot, so textAlign centres it within the column.
 * maxLines 1 with an ellipsis keeps the header to a single line.
 */
@Composable
private fun HeaderCell(text: String, modifier: Modifier = Modifier, textAlign: TextAlign = TextAlign.Center) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.SemiBold,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Unlike HeaderCell, this adds no fillMaxWidth. The weight modifier passed in from the row sets
 * its width, and rowTextColor overrides the default color for highlighted rows.
 */
@Composable
private fun BodyCell(text: String, modifier: Modifier = Modifier, textAlign: TextAlign = TextAlign.Center, color: Color = MaterialTheme.colorScheme.onSurface) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = MaterialTheme.typography.bodyMedium,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Shows a 24dp icon followed by the cuisine name, trimmed to one line with an ellipsis.
 */
@Composable
private fun CuisineNameCell(streetCode: String?, name: String, modifier: Modifier = Modifier, textColor: Color = MaterialTheme.colorScheme.onSurface) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 按街区代码查找图片资源，找不到则回退占位图
        val resource = (Res.allDrawableResources[streetCode])
            ?: Res.drawable.placeholder_64
        // contentDescription reuses the cuisine name, so accessibility services read the name for
        // the icon as well as for the text beside it.
        Image(
            painter = painterResource(resource),
            contentDescription = name,
            modifier = Modifier
                .size(24.dp)
                .clip(RoundedCornerShape(8.dp))
        )
        Spacer(Modifier.width(2.dp))
        Text(
            text = name,
            color = textColor,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Two equal-width buttons, each weight 1f, 12dp apart. A corner radius of 22dp on a 44dp height is
 * exactly half the height, which gives both buttons fully rounded pill ends.
 */
@Composable
private fun ActionButtonsRow(onLearnNewClick: () -> Unit, onGoCupboardClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = onLearnNewClick,
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            shape = RoundedCornerShape(22.dp)
        ) { Text("去学习新菜") }
        // outlinedButtonBorder(true) asks for the enabled border style, matching this button's
        // default enabled state.
        OutlinedButton(
            onClick = onGoCupboardClick,
            modifier = Modifier
                .weight(1f)
                .height(44.dp),
            shape = RoundedCornerShape(22.dp),
            border = ButtonDefaults.outlinedButtonBorder(true)
        ) { Text("去厨柜") }
    }
}
