package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.home.contract.todayMenuLabel
import com.dorbevan.tastytown.ui.home.shared.CapsuleTextButton
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.PaginationBar
import com.dorbevan.tastytown.ui.home.shared.TodayMenuSearchControls
import com.dorbevan.tastytown.ui.home.state.TodayMenuManageUiState
import com.dorbevan.tastytown.ui.theme.TtPalette
import com.dorbevan.tastytown.ui.weather.state.WeatherUiState

/**
 * Today's menu management: the overview line, a tab for the current menu and one for the
 * recipes that can be listed, search, the page of rows with their list/unlist/lock/replace
 * controls, paging, the batch actions and the replace and batch-unlist confirmations.
 */
@Composable
internal fun TodayMenuManageScreen(
    state: TodayMenuManageUiState,
    weatherState: WeatherUiState,
    actions: TodayMenuManageActions,
) {
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { LeaveScreenEffect(actions) }
    val overview = state.overview
    val replacing = state.replaceTarget != null
    val menuFull = overview.listedCount >= overview.totalCapacity
    val totalPages = ((state.total + state.pageSize - 1) / state.pageSize).coerceAtLeast(1)

    Column(Modifier.fillMaxSize().background(TtPalette.warmPaper)) {
        CommonTopBar(title = "今日菜单", onBackClick = actions::onNavigateUp)
        Text(
            "已上架 ${overview.listedCount}/${overview.totalCapacity} · 空位 ${overview.emptyCount} · 已锁 ${overview.lockedCount}" +
                if (overview.overallStatus.isNotBlank()) " · ${overview.overallStatus}" else "",
            color = TtPalette.brown,
            fontSize = 13.sp,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        )
        val selectTab = remember(actions) { SelectPrimaryTabRef(actions) }
        TabRow(selectedTabIndex = state.primaryTab.ordinal, containerColor = TtPalette.warmCard) {
            TodayMenuManagePrimaryTab.entries.forEach { tab ->
                Tab(
                    selected = tab == state.primaryTab,
                    onClick = { selectTab(tab) },
                    text = { Text(if (tab == TodayMenuManagePrimaryTab.CurrentMenu) "当前菜单" else "可上架菜谱") },
                )
            }
        }
        if (replacing) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("选择一道菜替换「${state.replaceTarget?.recipeName}」", color = TtPalette.brown, fontSize = 13.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = CancelReplaceRef(actions), content = TodayMenuManageScreenSlots.cancelReplaceButtonLabel)
            }
        }
        if (state.primaryTab == TodayMenuManagePrimaryTab.AvailableRecipes) {
            Box(Modifier.padding(horizontal = 12.dp)) {
                TodayMenuSearchControls(
                    total = state.total,
                    appliedQuery = state.searchQuery,
                    appliedScope = state.searchScope,
                    appliedFeatureTags = state.searchFeatureTags,
                    appliedMatchMode = state.featureMatchMode,
                    featureTagOptions = state.featureTagOptions,
                    weatherRecommendedTags = overview.weatherPreferenceTags.map { it.code },
                    onSearch = ApplySearchRef(actions),
                )
            }
        } else if (!replacing) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = { actions.batchUpdateLock(true) }, enabled = !state.submitting, content = TodayMenuManageScreenSlots.lockAllButtonLabel)
                OutlinedButton(onClick = { actions.batchUpdateLock(false) }, enabled = !state.submitting, content = TodayMenuManageScreenSlots.unlockAllButtonLabel)
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = OpenBatchUnlistConfirmRef(actions), enabled = !state.submitting, content = TodayMenuManageScreenSlots.unlistAllButtonLabel)
                if (overview.showFillActions) {
                    OutlinedButton(onClick = RandomFillRef(actions), enabled = !state.submitting, content = TodayMenuManageScreenSlots.randomFillButtonLabel)
                }
            }
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (state.loading) item(content = TodayMenuManageScreenSlots.loadingItem)
            state.error?.let { error ->
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(error, color = TtPalette.textSecondary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        TextButton(onClick = RetryListRef(actions)) { Text("重试") }
                    }
                }
            }
            if (!state.loading && state.error == null && state.items.isEmpty()) {
                item {
                    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            if (state.primaryTab == TodayMenuManagePrimaryTab.CurrentMenu) "菜单还是空的" else "没有可上架的菜谱",
                            color = TtPalette.textSecondary,
                        )
                        TextButton(onClick = OpenRecipeStudyRef(actions)) { Text("去学菜谱") }
                    }
                }
            }
            items(state.items.size, key = { state.items[it].recipeId }, itemContent = todayMenuItemContent(state.items, state, actions, menuFull, replacing))
        }
        PaginationBar(
            current = state.currentPage,
            total = totalPages,
            onFirst = FirstPageRef(actions),
            onPrev = PreviousPageRef(actions),
            onNext = NextPageRef(actions),
            onLast = LastPageRef(actions),
        )
    }

    if (state.showReplaceConfirm) {
        AlertDialog(
            onDismissRequest = actions::dismissReplaceConfirm,
            title = { Text("替换菜品") },
            text = { Text("用「${state.replaceCandidate?.recipeName}」替换「${state.replaceTarget?.recipeName}」？") },
            confirmButton = { TextButton(onClick = actions::confirmReplace, enabled = !state.submitting) { Text("替换") } },
            dismissButton = { TextButton(onClick = actions::dismissReplaceConfirm, content = TodayMenuManageScreenSlots.replaceConfirmCancelButtonLabel) },
        )
    }
    if (state.showBatchUnlistConfirm) {
        AlertDialog(
            onDismissRequest = actions::dismissBatchUnlistConfirm,
            title = { Text("一键下架") },
            text = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = state.includeLockedOnBatchUnlist, onCheckedChange = actions::setIncludeLockedOnBatchUnlist)
                    Text("同时下架已加锁的菜品")
                }
            },
            confirmButton = { TextButton(onClick = actions::confirmBatchUnlist, enabled = !state.submitting) { Text("下架") } },
            dismissButton = { TextButton(onClick = actions::dismissBatchUnlistConfirm, content = TodayMenuManageScreenSlots.unlistConfirmCancelButtonLabel) },
        )
    }
    state.recipeIntro?.let { intro ->
        AlertDialog(
            onDismissRequest = actions::closeRecipeIntro,
            title = { Text(intro.name) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(listOf(intro.qualityLabel, intro.cuisine).filter { it.isNotBlank() }.joinToString(" · "), color = TtPalette.textSecondary, fontSize = 12.sp)
                    Text(intro.description)
                    Text("${intro.priceGold}金币/份", color = TtPalette.brown, fontSize = 12.sp)
                }
            },
            confirmButton = { TextButton(onClick = actions::closeRecipeIntro) { Text("知道了") } },
        )
    }
}

/** A row of the current menu: opens the intro on click, with lock, replace and unlist (replace and unlist for unlocked rows only). */
@Composable
internal fun CurrentMenuRow(
    item: TodayMenuManageListItem,
    onOpenIntro: () -> Unit,
    onToggleLock: () -> Unit,
    onReplace: () -> Unit,
    onUnlist: () -> Unit,
) {
    TodayMenuRow(item, onOpenIntro) {
        CapsuleTextButton(if (item.locked) "解锁" else "加锁", enabled = true, onClick = onToggleLock)
        if (!item.locked) {
            CapsuleTextButton("替换", enabled = true, onClick = onReplace)
            CapsuleTextButton("下架", enabled = true, onClick = onUnlist)
        }
    }
}

/** A row of the recipes that can be listed: lists it while the menu has room, or picks it as the replacement. */
@Composable
internal fun AvailableMenuRow(
    item: TodayMenuManageListItem,
    onClick: () -> Unit,
    isAddMode: Boolean,
    isReplaceMode: Boolean,
    onList: () -> Unit,
    onSelectCandidate: () -> Unit,
) {
    TodayMenuRow(item, onClick) {
        when {
            item.listed -> Text("已上架", color = TtPalette.textSecondary, fontSize = 12.sp)
            isReplaceMode -> CapsuleTextButton("选它", enabled = true, onClick = onSelectCandidate)
            else -> CapsuleTextButton("上架", enabled = isAddMode, onClick = onList)
        }
    }
}

/** One recipe row: icon, name and details, then the row's buttons. */
@Composable
private fun TodayMenuRow(
    item: TodayMenuManageListItem,
    onClick: () -> Unit,
    buttons: @Composable () -> Unit,
) {
    Surface(shape = RoundedCornerShape(12.dp), color = TtPalette.warmCard) {
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TownAsyncImage(url = item.iconUrl, contentDescription = item.recipeName, modifier = Modifier.size(48.dp))
            Column(Modifier.weight(1f)) {
                Text(item.recipeName, color = TtPalette.brown, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    listOf(item.qualityTier.todayMenuLabel, item.cuisineShortName, "${item.priceGold}金币").filter { it.isNotBlank() }.joinToString(" · ") +
                        if (item.weatherMatched) " · 合天气" else "",
                    color = TtPalette.textSecondary,
                    fontSize = 12.sp,
                )
            }
            buttons()
        }
    }
}
