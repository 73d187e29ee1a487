/*
 * Renders the ingredient-battle ranking tab as one lazy-list item: a card that lists each season
 * champion row, or an empty hint, followed by an optional pager. Data comes in through
 * IngredientBattleUiState, and every user action goes out through callbacks built from
 * IngredientBattleActions. The composables hold no state of their own apart from remembered
 * callbacks. Tapping a row or its Visit button calls the champion-profile callback with that row.
 * The four page buttons call the first, previous, next and last callbacks, and each one is enabled
 * from the current page and the total page count.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState

/**
 * 排行页面：以单个 LazyList item 渲染整张排行卡片。
 */
fun LazyListScope.rankingTabItems(
    state: IngredientBattleUiState,
    actions: IngredientBattleActions
) {
    // The whole card is a single item, so the list never recycles individual rows. Each wrapper is
    // remembered with actions as its key and is rebuilt only when a different actions instance
    // arrives. This keeps callback identities stable across recompositions.
    item {
        val onOpenChampionProfile = remember(actions) { RankingTabOpenChampionProfile(actions) }
        val onFirst = remember(actions) { RankingTabFirstPage(actions) }
        val onPrev = remember(actions) { RankingTabPreviousPage(actions) }
        val onNext = remember(actions) { RankingTabNextPage(actions) }
        val onLast = remember(actions) { RankingTabLastPage(actions) }
        RankingCard(
            state = state,
            onOpenChampionProfile = onOpenChampionProfile,
            onFirst = onFirst,
            onPrev = onPrev,
            onNext = onNext,
            onLast = onLast,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Lays out the title, the rows and the optional pager in a column over a vertical gradient. The
 * Surface is transparent and draws only the border with the same 18.dp shape, so the gradient
 * column paints the fill.
 */
@Composable
private fun RankingCard(
    state: IngredientBattleUiState,
    onOpenChampionProfile: (SeasonChampionRowUi) -> Unit,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = modifier.border(1.dp, RankingUiPalette.CardStroke, shape),
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            RankingUiPalette.CardTop,
                            RankingUiPalette.CardBottom
                        )
                    )
                )
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "每期冠军",
                    color = RankingUiPalette.Title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }

            // An empty seasonChampions list shows the hint instead of rows. The pager check below
            // does not depend on this list, so the pager can still appear if rankingTotal exceeds
            // the page size.
            if (state.seasonChampions.isEmpty()) {
                EmptyRankingHint()
            } else {
                // remember inside this loop is positional. Because it is keyed on both the
                // callback and the row, a row that changes or moves to another slot gets a new
                // lambda instead of one still bound to the old row.
                state.seasonChampions.forEach { row ->
                    // 对每个 row 提供稳定的点击回调
                    val onVisit = remember(onOpenChampionProfile, row) { { onOpenChampionProfile(row) } }
                    RankingRow(
                        row = row,
                        onVisit = onVisit
                    )
                }
            }

            // The pager appears only when there are more entries than fit on one page. With a page
            // size of 20, a total of 20 hides it and a total of 21 shows it. The displayed page
            // numbers come from rankingPage and rankingTotalPages, not from this comparison.
            if (state.rankingTotal > state.rankingPageSize) {
                RankingPaginationBar(
                    current = state.rankingPage,
                    total = state.rankingTotalPages,
                    pageSize = state.rankingPageSize,
                    onFirst = onFirst,
                    onPrev = onPrev,
                    onNext = onNext,
                    onLast = onLast
                )
            }
        }
    }
}

/**
 * Uses the same shape, fill and stroke as a ranking row, so the empty state fills a row-like slot
 * in the card.
 */
@Composable
private fun EmptyRankingHint() {
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(RankingUiPalette.RowBg)
            .border(1.dp, RankingUiPalette.RowStroke, shape)
            .padding(horizontal = 10.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "暂无排名数据",
            color = RankingUiPalette.TextHint,
            fontSize = 12.sp
        )
    }
}

/**
 * The whole row and its trailing Visit button share the same onVisit callback. clip comes before
 * background and border so both follow the rounded shape, and clickable comes before padding so
 * the touch area includes the padding.
 */
@Composable
private fun RankingRow(
    row: SeasonChampionRowUi,
    onVisit: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(RankingUiPalette.RowBg)
            .border(1.dp, RankingUiPalette.RowStroke, shape)
            .clickable(role = Role.Button) { onVisit() }
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 期数徽标
        PeriodBadge(periodNo = row.periodNo)

        Spacer(Modifier.width(10.dp))

        // weight(1f) gives the name and score column all the width left after the badge and the
        // button. Long names are therefore ellipsized instead of pushing the button off screen.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = row.championName,
                color = IngredientBattlePalette.playerLink,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "${row.score}分",
                    color = RankingUiPalette.Title,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = "·",
                    color = RankingUiPalette.TextHint,
                    fontSize = 12.sp
                )
                Spacer(Modifier.width(4.dp))
                // The formation text takes the remaining width of this inner row and is cut to one
                // line, so the score and the separator stay visible.
                Text(
                    text = row.formationText,
                    color = RankingUiPalette.TextSub,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        Spacer(Modifier.width(10.dp))
        // The button is disabled when restId is zero or negative. For example, restId 0 greys it
        // out and its taps are ignored.
        PaperPillButton(
            text = "访问",
            onClick = onVisit,
            enabled = row.restId > 0L
        )
    }
}

/**
 * The badge is at least 58.dp wide and grows for longer labels, while its height stays fixed at
 * 40.dp.
 */
@Composable
private fun PeriodBadge(periodNo: Long) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier
            .widthIn(min = 58.dp)
            .height(40.dp)
            .clip(shape)
            .background(RankingUiPalette.PeriodBg)
            .border(1.dp, RankingUiPalette.PeriodStroke, shape)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "第${periodNo}期",
            color = RankingUiPalette.PeriodText,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Draws a two-line pager box. It only renders labels and sets which buttons are enabled; the
 * callers decide what each page action does.
 */
@Composable
private fun RankingPaginationBar(
    current: Int,
    total: Int,
    pageSize: Int,
    onFirst: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onLast: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(RankingUiPalette.PeriodBg)
            .border(1.dp, RankingUiPalette.RowStroke, RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 第一行：左右按钮 + 居中页码
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧：首页 / 上一页
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // First and previous are enabled only after page 1. With current 1 and total 3,
                // they are disabled while next and last stay enabled.
                RankingPageButton(
                    label = "首页",
                    enabled = current > 1,
                    onClick = onFirst
                )
                RankingPageButton(
                    label = "上一页",
                    enabled = current > 1,
                    onClick = onPrev
                )
            }

            // The two equal-weight spacers split the spare width evenly, which places the page
            // label midway between the left and right button groups.
            Spacer(Modifier.weight(1f))

            // 中间：当前页 / 总页数
            Text(
                text = "第 $current / $total 页",
                color = RankingUiPalette.Title,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )

            Spacer(Modifier.weight(1f))

            // 右侧：下一页 / 末页
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Next and last are enabled only while current is below total, so on page 3 of 3
                // both are disabled. If total is 0 or 1, they are also disabled on page 1.
                RankingPageButton(
                    label = "下一页",
                    enabled = current < total,
                    onClick = onNext
                )
                RankingPageButton(
                    label = "末页",
                    enabled = current < total,
                    onClick = onLast
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier.padding(top = 6.dp),
            thickness = 0.5.dp,
            color = RankingUiPalette.RowStroke
        )

        // 第二行：说明
        Text(
            text = "每页 $pageSize 条 · 超过 $pageSize 条时显示分页",
            color = RankingUiPalette.TextSub,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

/**
 * A disabled button stays in place with the row-background fill and the hint text colour.
 * clickable receives the enabled flag, so taps are ignored and the element is marked disabled
 * rather than removed.
 */
@Composable
private fun RankingPageButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // A 999.dp corner radius is larger than half the button height. The corners are clamped, which
    // produces a fully rounded pill.
    val shape = RoundedCornerShape(999.dp)
    val bg = if (enabled) RankingUiPalette.PillBg else RankingUiPalette.RowBg
    val fg = if (enabled) RankingUiPalette.PillText else RankingUiPalette.TextHint

    // 使用 Box + clickable 实现分页按钮
    Box(
        modifier = Modifier
            .clip(shape)
            .background(bg)
            .border(1.dp, RankingUiPalette.RowStroke, shape)
            .clickable(enabled = enabled, role = Role.Button) { onClick() }
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

/**
 * Unlike RankingPageButton, a disabled pill gets no clickable modifier at all, so it has no click
 * handling and no button role. When disabled it switches to fixed black tints: 6% alpha for the
 * fill and stroke, and 38% for the text.
 */
@Composable
private fun PaperPillButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val shape = RoundedCornerShape(12.dp)
    val bg = if (enabled) RankingUiPalette.PillBg else Color.Black.copy(alpha = 0.06f)
    val stroke = if (enabled) RankingUiPalette.PillStroke else Color.Black.copy(alpha = 0.06f)
    val fg = if (enabled) RankingUiPalette.PillText else Color.Black.copy(alpha = 0.38f)
    val baseModifier = Modifier
        .height(32.dp)
        .clip(shape)
        .background(bg)
        .border(1.dp, stroke, shape)

    // then() appends the click modifier after clip, which keeps the ripple inside the rounded
    // shape. It comes before padding, so the padded area is also tappable.
    val clickModifier =
        if (enabled) Modifier.clickable(role = Role.Button) { onClick() } else Modifier

    Box(
        modifier = baseModifier.then(clickModifier)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
