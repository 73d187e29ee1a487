package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryChampionUi

// Pager bar for the contest history: first/prev/next/last buttons, the page label
// and a summary line with the range of seasons shown on the current page.
@Composable
private fun HistoryPagerBar(
    pageIndex: Int,
    totalPages: Int,
    pageSize: Int,
    totalSeasons: Int,
    onFirstPage: () -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onLastPage: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = DefaultCardShape,
        color = CookingContestPalette.softPanel,
        border = BorderStroke(1.dp, CookingContestPalette.softBorder)
    ) {
        // pageIndex is 1-based. With pageSize 10 and 23 seasons, page 3 gives 21~23, because the
        // end is capped at the total. With no seasons both ends are 0, so the line reads 0~0
        // rather than 1~0. The start is also capped, so a page past the end never shows a start
        // above the total.
        val currentStart = if (totalSeasons == 0) 0 else ((pageIndex - 1) * pageSize + 1).coerceAtMost(totalSeasons)
        val currentEnd = if (totalSeasons == 0) 0 else (pageIndex * pageSize).coerceAtMost(totalSeasons)
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // First and previous share one rule: they are disabled only on page 1 or lower.
                HistoryPagerButton(
                    text = "首页",
                    enabled = pageIndex > 1,
                    onClick = onFirstPage,
                    modifier = Modifier.weight(0.78f)
                )
                HistoryPagerButton(
                    text = "上一页",
                    enabled = pageIndex > 1,
                    onClick = onPrevPage,
                    modifier = Modifier.weight(0.98f)
                )
                // The weights sum to 5.0, and the page label takes the largest share so it stays
                // centred between the two button pairs.
                Text(
                    text = "第 $pageIndex 页 / 共 $totalPages 页",
                    modifier = Modifier.weight(1.48f),
                    color = CookingContestPalette.textMid,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
                // Next and last are enabled only while pageIndex < totalPages, so both are
                // disabled when totalPages is 0.
                HistoryPagerButton(
                    text = "下一页",
                    enabled = pageIndex < totalPages,
                    onClick = onNextPage,
                    modifier = Modifier.weight(0.98f)
                )
                HistoryPagerButton(
                    text = "末页",
                    enabled = pageIndex < totalPages,
                    onClick = onLastPage,
                    modifier = Modifier.weight(0.78f)
                )
            }
            Text(
                text = "每页 $pageSize 届 · 共 $totalSeasons 届 · 本页第 $currentStart~$currentEnd 条",
                modifier = Modifier.fillMaxWidth(),
                color = CookingContestPalette.textWeak,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Text styled as a button. When disabled, clickable ignores taps, and the fill, border and text
 * colours switch to the muted palette so the state is visible.
 */
@Composable
private fun HistoryPagerButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .clickable(enabled = enabled, onClick = onClick)
            .background(
                if (enabled) CookingContestPalette.cardGreen else CookingContestPalette.softPanelAlt,
                DefaultCardShape
            )
            .border(
                BorderStroke(1.dp, if (enabled) CookingContestPalette.cardGreen else CookingContestPalette.softBorder),
                DefaultCardShape
            )
            .padding(horizontal = 6.dp, vertical = 8.dp),
        color = if (enabled) Color.White else CookingContestPalette.textWeak,
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * A plain centred message card that any caller can use for empty or status text in the history
 * list.
 */
@Composable
fun HistoryStatusCard(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, CookingContestPalette.softBorder), DefaultCardShape)
            .background(CookingContestPalette.softPanel, DefaultCardShape)
            .padding(vertical = 18.dp, horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = CookingContestPalette.textMid,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun ArchiveChampionRow(
    champion: CookingContestHistoryChampionUi,
    onChampionClick: (Long, String) -> Unit
) {
    // The clip comes before clickable, so the press feedback stays inside the rounded card shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(DefaultCardShape)
            .clickable {
                // Every row reacts to a tap, but the callback fires only when hasRecipe is true,
                // so recipeId and recipeName are never passed for a row without a recipe.
                if (champion.hasRecipe) {
                    onChampionClick(champion.recipeId, champion.recipeName)
                }
            }
            .border(BorderStroke(1.dp, CookingContestPalette.softBorder), DefaultCardShape)
            .background(CookingContestPalette.softPanel, DefaultCardShape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "#${champion.sketchRecordId}",
            color = CookingContestPalette.textWeak,
            style = MaterialTheme.typography.labelSmall
        )
        Text(
            text = champion.chefName,
            modifier = Modifier.weight(1f),
            color = CookingContestPalette.textDark,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = "❤${champion.likeCount}",
            color = CookingContestPalette.warning,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
        // The recipe name is capped at 88dp and ellipsised, so the chef name keeps the remaining
        // width. The 0.68 alpha is applied on top of the chosen colour, so even textDark is drawn
        // faded.
        Text(
            text = champion.recipeName,
            modifier = Modifier
                .widthIn(max = 88.dp)
                .graphicsLayer { alpha = 0.68f },
            color = if (champion.hasRecipe) CookingContestPalette.textDark else CookingContestPalette.textWeak,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodySmall
        )
        // The "查看" hint appears only under the same hasRecipe condition that guards the click.
        if (champion.hasRecipe) {
            Text(
                text = "查看",
                color = CookingContestPalette.cardGreen,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
