/*
 * Provides the pieces the specialty tabs share, and the Learn tab built from them.
 * SpecialtySharedTopPanel draws the header card inside SpecialtyPanel. SpecialtyPagedList turns
 * state.visibleItems, filteredTotal and pageSize into a loading, error, empty or paged view and
 * calls a row lambda per item, and SpecialtyRecipeRow with SpecialtyPillButton renders each row.
 * Tabs choose their sub tab by position and map that index back to their own enum list.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnSubTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeStatus
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTopPanelUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import androidx.compose.foundation.layout.ColumnScope

/**
 * The top card shared by the Learn, Seek and Cook tabs: title, hints, the learned progress (or the
 * record count when the panel carries a record label), a help button and the header slot.
 */
@Composable
fun SpecialtySharedTopPanel(
    panel: SpecialtyTopPanelUi,
    onClickHelp: () -> Unit,
    headerActions: @Composable RowScope.() -> Unit = {}
) {
    SpecialtyPanel {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank title falls back to 特色菜; the weight lets the title take the room left by the
            // buttons.
            Text(
                text = panel.title.ifBlank { "特色菜" },
                modifier = Modifier.weight(1f),
                color = Color(0xFF6C421D),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // Caller actions go before the help button, so extra buttons sit between the title and
            // 说明.
            headerActions()
            SpecialtyPillButton(label = "说明", enabled = true, onClick = onClickHelp)
        }
        // Blank hints are dropped, so the panel shows zero, one or two hint lines.
        listOf(panel.hintLine1, panel.hintLine2).filter { it.isNotBlank() }.forEach {
            Text(text = it, color = Color(0xFF8A6A4A), style = MaterialTheme.typography.bodySmall)
        }
        // The cook panel carries the town-record count (and its icon) from the overview, the others the learn progress.
        val center = if (panel.recordLabel.isNotBlank() || panel.recordIconUrl.isNotBlank()) {
            "${panel.recordLabel.ifBlank { "小镇纪录" }} ${panel.recordCount}${panel.recordUnit}"
        } else {
            "${panel.progressLabel.ifBlank { "已学" }} ${panel.learnedCount}/${panel.totalCount}"
        }
        // E.g. a blank recordLabel with a recordIconUrl, recordCount 5 and recordUnit 次 reads 小镇纪录
        // 5次; with both record fields blank, 3 learned of 10 reads 已学 3/10. A non-blank
        // recordIconUrl alone is enough to switch to the record line.
        Text(text = center, color = Color(0xFFDB7F25), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
        // The tip line is shown only when it is non-blank.
        if (panel.recordTipLine.isNotBlank()) {
            Text(text = panel.recordTipLine, color = Color(0xFF8A6A4A), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** The cream bordered panel of the specialty tabs' heads. */
@Composable
internal fun SpecialtyPanel(content: @Composable ColumnScope.() -> Unit) {
    // The same shape clips and outlines the column, so the border follows the rounded corners, and
    // padding comes last so content sits inside the border.
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFF4E0))
            .border(1.dp, Color(0xFFE2CC9D), shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = content,
    )
}

/**
 * Delegates unchanged to SpecialtySharedTopPanel; the Learn header has no layout of its own.
 */
@Composable
fun LearnTabTopPanel(
    panel: SpecialtyTopPanelUi,
    onClickHelp: () -> Unit,
    headerActions: @Composable RowScope.() -> Unit = {}
) {
    SpecialtySharedTopPanel(panel = panel, onClickHelp = onClickHelp, headerActions = headerActions)
}

/**
 * The Learn tab: its sub tabs, then loading, error, empty or the paged recipe rows. A learnable
 * recipe's button opens the learn confirm dialog; any row opens the overview.
 */
@Composable
fun LearnTabContent(
    state: SpecialtyUiState,
    actions: SpecialtyActions
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Labels follow enum declaration order, so the ordinal selection and the entries[it]
        // mapping stay in step.
        SpecialtySubTabRow(
            labels = SpecialtyLearnSubTab.entries.map { it.label },
            selectedIndex = state.learnSubTab.ordinal,
            onSelect = { actions.selectLearnSubTab(SpecialtyLearnSubTab.entries[it]) }
        )
        // Not yet loaded with no error also counts as loading, so the list never flashes the empty
        // text before the first result arrives.
        SpecialtyPagedList(
            state = state,
            loading = state.learnListLoading || (!state.learnListLoaded && state.learnListError == null),
            error = state.learnListError,
            emptyText = "暂无可学习的特色菜",
            actions = actions
        ) { item ->
            SpecialtyRecipeRow(
                item = item,
                buttonText = when (item.status) {
                    // The when names each SpecialtyRecipeStatus with no else, so a new status will
                    // not compile here until it gets a label; only Learnable enables the button.
                    SpecialtyRecipeStatus.Learnable -> "学习"
                    SpecialtyRecipeStatus.Learned -> "已学会"
                    SpecialtyRecipeStatus.Unlearned -> "未拥有"
                },
                buttonEnabled = item.status == SpecialtyRecipeStatus.Learnable,
                onOpen = { actions.openOverviewDialog(item.id) },
                onButton = { actions.openLearnConfirmDialog(item.id) }
            )
        }
    }
}

/** Loading, error, empty text or the visible rows with the shared pager, as the Cook tab does. */
@Composable
internal fun SpecialtyPagedList(
    state: SpecialtyUiState,
    loading: Boolean,
    error: String?,
    emptyText: String,
    actions: SpecialtyActions,
    row: @Composable (SpecialtyRecipeItem) -> Unit
) {
    // First match wins. An error shows only when no rows are visible, so a failed reload keeps the
    // rows already shown; a zero filteredTotal shows emptyText. Every caller reads the same
    // visibleItems, filteredTotal and currentPage; only loading, error and emptyText differ per
    // tab.
    when {
        loading -> SpecialtyListLoading()
        error != null && state.visibleItems.isEmpty() -> SpecialtyListLoadError()
        state.filteredTotal == 0 -> Text(
            text = emptyText,
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            color = Color(0xFF8A6A4A),
            style = MaterialTheme.typography.bodyMedium
        )
        else -> {
            state.visibleItems.forEach { row(it) }
            // The pager appears only when there is more than one page. totalPages is a ceiling
            // division: filteredTotal 21 with pageSize 10 gives 20 / 10 + 1 = 3, and exactly 20
            // gives 19 / 10 + 1 = 2.
            if (state.filteredTotal > state.pageSize) {
                CookPagerBar(
                    currentPage = state.currentPage,
                    totalPages = ((state.filteredTotal - 1) / state.pageSize) + 1,
                    onFirst = actions::firstPage,
                    onPrev = actions::prevPage,
                    onNext = actions::nextPage,
                    onLast = actions::lastPage
                )
            }
        }
    }
}

/**
 * Equal-width pills, one per label. Selection is by position, so an index outside the list, such
 * as -1, highlights none; taps report only the index, and callers map it back to their own list.
 */
@Composable
internal fun SpecialtySubTabRow(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        labels.forEachIndexed { index, label ->
            val isSelected = index == selectedIndex
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isSelected) Color(0xFFDB7F25) else Color.White.copy(alpha = 0.92f))
                    .border(1.dp, if (isSelected) Color.Transparent else Color(0xFFDDBF90), RoundedCornerShape(999.dp))
                    .clickable { onSelect(index) }
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    color = if (isSelected) Color.White else Color(0xFF6C421D),
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/** One recipe: icon, name with level, a status line and the tab's action button. */
@Composable
internal fun SpecialtyRecipeRow(
    item: SpecialtyRecipeItem,
    buttonText: String,
    buttonEnabled: Boolean,
    onOpen: () -> Unit,
    onButton: () -> Unit,
    subtitle: String = item.learnCouponName
) {
    // The whole row opens the overview while the pill inside has its own clickable, so a tap on
    // the button runs onButton instead of onOpen.
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White)
            .border(1.dp, Color(0xFFEAD8B8), shape)
            .clickable { onOpen() }
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        TownAsyncImage(
            url = item.iconUrl,
            contentDescription = item.name,
            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(10.dp))
        )
        Column(modifier = Modifier.weight(1f)) {
            // The level shows as at least 1, so 0 or a negative level reads (1级).
            Text(
                text = "${item.name}(${item.level.coerceAtLeast(1)}级)",
                color = Color(0xFF4D321E),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium
            )
            // The subtitle defaults to the learn coupon name, and a blank one hides the line.
            if (subtitle.isNotBlank()) {
                Text(text = subtitle, color = Color(0xFF8A6A4A), maxLines = 1, style = MaterialTheme.typography.labelSmall)
            }
        }
        SpecialtyPillButton(label = buttonText, enabled = buttonEnabled, onClick = onButton)
    }
}

/**
 * Disabled buttons stay visible in muted colours and clickable(enabled = false) ignores taps, so
 * callers gate actions through enabled instead of hiding the button.
 */
@Composable
internal fun SpecialtyPillButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (enabled) Color(0xFFE07F28) else Color(0xFFE9E0D2))
            .clickable(enabled = enabled) { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (enabled) Color.White else Color(0xFF8B7D67),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
