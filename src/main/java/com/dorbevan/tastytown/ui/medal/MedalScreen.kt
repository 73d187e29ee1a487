/*
 * Draws the medal catalog from a MedalUiState and routes every click through MedalActions. Filter,
 * pager and dialog callbacks are wrapped once per actions instance with remember(actions). The
 * status filter decides between wall mode and the full list: wall mode hides the sort choice,
 * shows the wall sort button and passes the flag on to the item content. The list area takes the
 * leftover height above a fixed pager row. The detail and wall sort dialogs are drawn over
 * everything whenever their state is non-null.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalAcquireState
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogDetailDialogUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFilterOptionUi
import com.dorbevan.tastytown.ui.medal.contract.MedalSortOption
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter
import com.dorbevan.tastytown.ui.medal.contract.MedalWallState
import com.dorbevan.tastytown.ui.medal.dialogs.MedalWallSortDialog
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityMarker
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityNotice
import com.dorbevan.tastytown.ui.medal.state.MedalUiState
import org.jetbrains.compose.resources.painterResource

/**
 * Medal catalog: the collection overview, status / rarity / category / sort filters, one page of
 * medals with a pager, the medal detail (claim, join or leave the wall), the rules and the wall
 * sort dialog.
 */
@Composable
fun MedalScreen(
    state: MedalUiState,
    actions: MedalActions,
) {
    // These run once per entry into composition: onEnter on entry, and the disposable effect's
    // cleanup on leaving.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { OnLeaveDisposable(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // remember(actions) keeps each handler the same object across recompositions and rebuilds it
    // only when a different actions instance arrives.
    val onStatus = remember(actions) { UpdateStatusFilterAction(actions) }
    val onRarity = remember(actions) { UpdateRarityFilterAction(actions) }
    val onCategory = remember(actions) { UpdateCategoryFilterAction(actions) }
    val onSort = remember(actions) { UpdateSortOptionAction(actions) }
    // Wall mode is chosen only by the status filter.
    val isOnWall = state.filters.status == MedalStatusFilter.OnWall
    // pageIndex is 1-based, as the pager's "pageIndex / totalPages" label and its canPrev test
    // show, so the item content gets the zero-based page.
    val content = MedalItemContent(state.medals, isOnWall, state.pageIndex - 1, actions)

    Column(
        Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(MedalPalette.pageTop, MedalPalette.pageMid, MedalPalette.pageBottom))),
    ) {
        CommonTopBar(title = "勋章图鉴", onBackClick = remember(actions) { OnNavigateUpAction(actions) }, drawBackground = false)
        // weight(1f) makes the list take all the height between the top bar and the pager row,
        // which keeps the pager at the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item { OverviewCard(state, actions) }
            item {
                FilterRow(
                    listOf(MedalStatusFilter.OnWall to "勋章墙", MedalStatusFilter.All to "全部勋章"),
                    state.filters.status,
                ) { onStatus(it) }
            }
            // Rarity and category rows appear only when the overview offers options. options()
            // pairs each selectionCode with its label, and because the code can be null, an option
            // with a null code is highlighted when the filter value is null.
            if (state.overview.rarityOptions.isNotEmpty()) item {
                FilterRow(state.overview.rarityOptions.options(), state.filters.rarity) { onRarity(it) }
            }
            if (state.overview.categoryOptions.isNotEmpty()) item {
                FilterRow(state.overview.categoryOptions.options(), state.filters.category) { onCategory(it) }
            }
            // The sort choice is hidden in wall mode. The spacer pushes the wall sort and rules
            // buttons to the right edge.
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!isOnWall) {
                        FilterRow(listOf(MedalSortOption.Default to "默认排序", MedalSortOption.CustomWall to "勋章墙顺序"), state.filters.sort) { onSort(it) }
                    }
                    Spacer(Modifier.weight(1f))
                    if (isOnWall) TextButton(onClick = remember(actions) { OpenWallSortDialogAction(actions) }) { Text("墙面排序", color = MedalPalette.berry) }
                    TextButton(onClick = remember(actions) { OpenRulesDialogAction(actions) }) { Text("规则", color = MedalPalette.berry) }
                }
            }
            when {
                // The spinner shows only before the first list load. A later reload with
                // listInitialized true falls through and keeps showing the current medals.
                state.listLoading && !state.listInitialized -> item {
                    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                // Shown both when a filter matches nothing and when the loaded page is empty.
                state.medals.isEmpty() -> item(content = MedalScreenSlots.emptyMedalsItem)
                else -> items(
                    count = state.medals.size,
                    key = ItemKeyLambda({ _, item -> item.medalCode }, state.medals),
                    contentType = ItemContentTypeLambda(state.medals),
                ) { index -> with(content) { invoke(index) } }
            }
        }
        Row(
            Modifier.fillMaxWidth().background(MedalPalette.card).padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // With pageIndex 1 and totalPages 1, all four buttons are disabled. If totalPages is
            // 0, the label reads "1 / 0" and next and last stay disabled.
            val canPrev = state.pageIndex > 1
            val canNext = state.pageIndex < state.totalPages
            TextButton(onClick = remember(actions) { FirstPageAction(actions) }, enabled = canPrev) { Text("首页") }
            TextButton(onClick = remember(actions) { PreviousPageAction(actions) }, enabled = canPrev) { Text("上一页") }
            Text("${state.pageIndex} / ${state.totalPages}", color = MedalPalette.body)
            TextButton(onClick = remember(actions) { NextPageAction(actions) }, enabled = canNext) { Text("下一页") }
            TextButton(onClick = remember(actions) { LastPageAction(actions) }, enabled = canNext) { Text("末页") }
        }
    }

    // Both dialogs are drawn after the Column, so they overlay the page. The wall sort callbacks
    // are method references bound to the current actions.
    state.detailDialog?.let { MedalDetailDialog(it, state, actions) }
    state.wallSortDialog?.let { dialog ->
        MedalWallSortDialog(
            state = dialog,
            onDismiss = actions::dismissWallSortDialog,
            onReload = actions::openWallSortDialog,
            onMove = actions::moveWallMedal,
            onSave = actions::saveWallSort,
            onSelectSort = actions::selectWallSort,
            onRestoreInitial = actions::restoreWallSort,
        )
    }
}

private fun List<MedalFilterOptionUi>.options(): List<Pair<String?, String>> = map { it.selectionCode to it.label }

/**
 * The selected chip is found by equality with selected. The clip comes before clickable so the
 * ripple stays inside the pill, and the padding comes after clickable so the touch area includes
 * it.
 */
@Composable
private fun <T> FilterRow(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(options) { (value, label) ->
            val isSelected = value == selected
            Text(
                text = label,
                color = if (isSelected) MedalPalette.card else MedalPalette.body,
                fontSize = 13.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isSelected) MedalPalette.berry else MedalPalette.surfaceRaised)
                    .clickable { onSelect(value) }
                    .padding(horizontal = 12.dp, vertical = 5.dp),
            )
        }
    }
}

/**
 * The card shows the collection count, a progress bar and shortcut chips. The wall chip sets the
 * status filter to OnWall; the claimable chip sets it to All, because no claimable status is
 * offered. Each rarity chip passes that rarity's code.
 */
@Composable
private fun OverviewCard(state: MedalUiState, actions: MedalActions) {
    val overview = state.overview
    val onRarityShortcut = remember(actions) { SelectOverviewRarityShortcutAction(actions) }
    val onStatusShortcut = remember(actions) { SelectOverviewStatusShortcutAction(actions) }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(MedalPalette.statsPanel)
            .border(1.dp, MedalPalette.honorOuterBorder, RoundedCornerShape(16.dp)).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("已收集 ${overview.collectedCount} / ${overview.totalCount}", color = MedalPalette.honorNumber, fontWeight = FontWeight.Bold)
        // A zero total gives 0 instead of dividing by zero. For example, 12 collected out of 48
        // gives 0.25.
        LinearProgressIndicator(
            progress = { if (overview.totalCount > 0) overview.collectedCount.toFloat() / overview.totalCount else 0f },
            modifier = Modifier.fillMaxWidth(),
            color = MedalPalette.berry,
            trackColor = MedalPalette.progressBg,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StatChip("上墙 ${overview.wallDisplayCount}") { onStatusShortcut(MedalStatusFilter.OnWall) }
            StatChip("可领取 ${overview.claimableCount}") { onStatusShortcut(MedalStatusFilter.All) }
        }
        if (overview.rarityStats.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(overview.rarityStats) { stat ->
                    StatChip("${stat.rarity.label} ${stat.count}") { onRarityShortcut(stat.rarity.code) }
                }
            }
        }
    }
}

/**
 * Clipping before clickable keeps the press ripple inside the rounded chip.
 */
@Composable
private fun StatChip(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        color = MedalPalette.honorStatsDisplayValue,
        fontSize = 12.sp,
        modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(MedalPalette.honorStatsDisplayBgBottom)
            .border(1.dp, MedalPalette.honorStatsDisplayBorder, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/** One medal of the catalog; sortOrderOverride numbers the medals of the wall. */
@Composable
internal fun MedalCatalogCard(item: MedalCatalogItemUi, sortOrderOverride: Int?, onClick: () -> Unit) {
    // The rarity style gives the background gradient, the text colour and the icon frame, so
    // rarity alone sets the card's look.
    val style = medalRarityStyle(item.rarity)
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Brush.horizontalGradient(style.surfaceColors))
            .clickable(onClick = onClick).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The number takes a fixed 28 dp column, so names still line up when the numbers have
        // different widths.
        sortOrderOverride?.let { Text("$it", color = style.ink, fontWeight = FontWeight.Bold, modifier = Modifier.width(28.dp)) }
        Box(Modifier.size(52.dp).medalIconFrame(style)) {
            // The bundled icon is shown while the URL loads and when loading fails.
            TownAsyncImage(
                url = item.iconUrl,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(item.icon),
                error = painterResource(item.icon),
            )
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name is kept to one ellipsized line so the private marker next to it stays
                // visible.
                Text(item.name, color = style.ink, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                item.privateVisibility?.let { MedalPrivateVisibilityMarker(label = "仅自己可见", modifier = Modifier.padding(start = 4.dp)) }
            }
            Text("${item.rarity.label} · ${item.category.label}", color = MedalPalette.body, fontSize = 12.sp)
            if (item.hintText.isNotBlank()) Text(item.hintText, color = MedalPalette.hint, fontSize = 11.sp, maxLines = 1)
            // The progress bar and its text appear only for medals that report progress; rate is
            // passed to the bar as-is.
            item.progress?.let { progress ->
                LinearProgressIndicator(progress = { progress.rate }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = MedalPalette.berry)
                Text(progress.text, color = MedalPalette.body, fontSize = 11.sp)
            }
        }
        // The when covers all three acquire states; only Owned is drawn in the accent colour.
        Text(
            when (item.state) {
                MedalAcquireState.Owned -> "已获得"
                MedalAcquireState.Expired -> "已过期"
                MedalAcquireState.Locked -> "未获得"
            },
            color = if (item.state == MedalAcquireState.Owned) MedalPalette.berry else MedalPalette.hint,
            fontSize = 12.sp,
        )
    }
}

@Composable
internal fun EmptyMedalStateCard() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MedalPalette.card),
        content = MedalScreenSlots.noMatchingMedalsContent,
    )
}

/**
 * The action button is chosen by the order of the when branches. Locked always shows claim;
 * otherwise a medal on the wall shows remove; otherwise an owned medal shows join. An expired
 * medal that is not on the wall gets no button. The buttons are disabled while their submit flags
 * are set, which blocks repeat taps.
 */
@Composable
private fun MedalDetailDialog(dialog: MedalCatalogDetailDialogUi, state: MedalUiState, actions: MedalActions) {
    val medal = dialog.medal
    TownDialog(onDismissRequest = actions::closeMedalDetail) {
        Column(
            Modifier.clip(RoundedCornerShape(18.dp)).background(MedalPalette.card).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(Modifier.size(72.dp).medalIconFrame(medalRarityStyle(medal.rarity))) {
                TownAsyncImage(url = medal.iconUrl, contentDescription = medal.name, modifier = Modifier.fillMaxSize(), placeholder = painterResource(medal.icon), error = painterResource(medal.icon))
            }
            Text(medal.name, color = MedalPalette.title, fontWeight = FontWeight.Bold, fontSize = 17.sp)
            Text("${medal.rarity.label} · ${medal.category.label}", color = MedalPalette.body, fontSize = 12.sp)
            if (medal.description.isNotBlank()) Text(medal.description, color = MedalPalette.body)
            if (medal.effectText.isNotBlank()) Text(medal.effectText, color = MedalPalette.berry)
            if (medal.upgradeTargetText.isNotBlank()) Text(medal.upgradeTargetText, color = MedalPalette.body, fontSize = 12.sp)
            // Each acquire route gets its own small line, in list order.
            medal.acquireRoutes.forEach { Text(it.displayText, color = MedalPalette.hint, fontSize = 11.sp) }
            medal.statusHint?.let { Text(it, color = MedalPalette.hint, fontSize = 12.sp) }
            medal.privateVisibility?.let { MedalPrivateVisibilityNotice(it) }
            when {
                medal.acquireState == MedalAcquireState.Locked -> Button(
                    onClick = { actions.claimMedal(medal.medalCode) },
                    enabled = !state.claimSubmitting,
                ) { Text("领取") }
                medal.wallState == MedalWallState.ON_WALL -> OutlinedButton(
                    onClick = { actions.removeFromWall(medal.medalCode) },
                    enabled = !state.wallMemberSubmitting,
                    content = MedalScreenSlots.removeFromWallButtonLabel,
                )
                medal.acquireState == MedalAcquireState.Owned -> Button(
                    onClick = { actions.joinWall(medal.medalCode) },
                    enabled = !state.wallMemberSubmitting,
                ) { Text("加入勋章墙") }
            }
        }
    }
}
