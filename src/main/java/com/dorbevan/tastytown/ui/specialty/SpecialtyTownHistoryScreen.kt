/*
 * Shows the town record history of one recipe with a clock that ticks every second. Entering calls
 * onTownHistoryEnter for the recipe id, and leaving composition runs TownHistoryLeaveEffect; back
 * and the top bar arrow share NavigateUpAction. Records are read from state.townHistory only when
 * its recipeId matches. Rows are drawn by a remembered TownHistoryItemContent that holds the
 * nowMillis state, and a bottom bar pages with four actions gated by canPrev and canNext.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryRecordUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import kotlinx.coroutines.delay
import kotlin.time.Clock

/**
 * The holders of one recipe's town record, newest first, page by page; the current holder's time
 * keeps counting. A holder opens their restaurant (or one's own card).
 */
@Composable
fun SpecialtyTownHistoryScreen(
    recipeId: String,
    state: SpecialtyUiState,
    actions: SpecialtyActions,
) {
    // Keyed on recipeId, so a new recipe on the same screen re-runs enter.
    LaunchedEffect(recipeId) { actions.onTownHistoryEnter(recipeId) }
    // Keyed on actions, so the leave effect also runs when a different actions instance arrives,
    // not only when the screen leaves composition.
    DisposableEffect(actions) { onDispose { TownHistoryLeaveEffect(actions).dispose() } }
    BackHandlerCompat(enabled = true) {
        NavigateUpAction(actions).invoke()
        true
    }
    // Seeded with the current time, so the first frame already has a value before the first tick.
    val nowMillis = remember { mutableLongStateOf(Clock.System.now().toEpochMilliseconds()) }
    // Updates nowMillis once a second for as long as the screen is composed; the loop ends when
    // the effect's coroutine is cancelled on leave.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000L)
            nowMillis.longValue = Clock.System.now().toEpochMilliseconds()
        }
    }
    val history = state.townHistory
    // A history still holding another recipe's records counts as empty here, so those rows never
    // show under this recipe.
    val records = if (history.recipeId == recipeId) history.records else emptyList()
    // The state object itself is passed, not its value, so ticks do not change the remember keys
    // and the holder is not rebuilt every second.
    val itemContent = remember(records, actions, history) { TownHistoryItemContent(records, actions, history, nowMillis) }
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(
                title = records.firstOrNull()?.dishName?.let { "$it · 小镇纪录" } ?: "小镇纪录",
                onBackClick = NavigateUpAction(actions)
            )
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The loading row shows only while nothing is listed, so paging with rows present
                // keeps them. Keys join playerId and recordAtEpochMillis, e.g. player 42 at 1000
                // gives 42-1000, so one player holding the record twice gets two keys.
                when {
                    history.loading && records.isEmpty() -> item(content = SpecialtyTownHistoryScreenSlots.loadingItem)
                    records.isEmpty() -> item(content = SpecialtyTownHistoryScreenSlots.emptyItem)
                    else -> items(
                        count = records.size,
                        key = TownHistoryItemKey({ it: SpecialtyTownHistoryRecordUi -> "${it.playerId}-${it.recordAtEpochMillis}" }, records),
                        contentType = TownHistoryItemContentType(TownHistoryNoKey, records)
                    ) { index -> with(itemContent) { Content(index) } }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // First and previous share canPrev; next and last share canNext.
                SpecialtyPillButton(label = "首页", enabled = history.canPrev, onClick = TownHistoryFirstPageAction(actions))
                SpecialtyPillButton(label = "上一页", enabled = history.canPrev, onClick = TownHistoryPrevPageAction(actions))
                // Shows pageIndex and totalPages as given, with no conversion.
                Text(
                    text = "${history.pageIndex}/${history.totalPages}",
                    modifier = Modifier.weight(1f).padding(top = 6.dp),
                    color = Color(0xFF6C421D)
                )
                SpecialtyPillButton(label = "下一页", enabled = history.canNext, onClick = TownHistoryNextPageAction(actions))
                SpecialtyPillButton(label = "末页", enabled = history.canNext, onClick = TownHistoryLastPageAction(actions))
            }
        }
    }
}

/**
 * Uses the shared list spinner.
 */
@Composable
internal fun LoadingCard() {
    SpecialtyListLoading()
}

@Composable
internal fun EmptyCard() {
    Text(
        text = "暂无小镇纪录",
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        color = Color(0xFF8A6A4A),
        style = MaterialTheme.typography.bodyMedium
    )
}

/** One holder: name, quality and revenue, and how long they held the record. */
@Composable
internal fun TownHistoryRecordCard(
    ui: SpecialtyTownHistoryRecordUi,
    holdDurationMillis: Long,
    onOpen: (Long, Boolean) -> Unit
) {
    // Whole minutes, truncated, then split into hours and minutes: 7_530_000 ms gives 125 minutes,
    // shown as 2小时5分; under a minute reads 0小时0分.
    val minutes = holdDurationMillis / 60_000L
    // The tap passes playerId and isSelf and leaves the routing to onOpen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(if (ui.currentRecord) Color(0xFFFFF1DC) else Color.White)
            .clickable { onOpen(ui.playerId, ui.isSelf) }
            .padding(10.dp)
    ) {
        // A blank holder name falls back to 小镇玩家, and the current record gets a suffix and the
        // first background colour.
        Text(
            text = ui.holderName.ifBlank { "小镇玩家" } + if (ui.currentRecord) "（当前纪录）" else "",
            color = Color(0xFF4D321E),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "品质 ${ui.quality.todayMenuLabel} · 总收入 ${ui.totalRevenue} · 保持 ${minutes / 60}小时${minutes % 60}分",
            color = Color(0xFF8A6A4A),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
