/*
 * Renders the warehouse picking screen: a top bar, a header with the current picks, a tab row, a
 * paged goods list and a cancel/confirm bar, all driven by one WarehousePickerUiState. Every tap
 * is passed on as a call on WarehousePickerActions, and the screen keeps only remembered values of
 * its own. Tab choice, page, goods and picks all come from the state, while the screen derives
 * display values from them: the page count, a clamped page number and a fallback tab. When there
 * is no active pick it navigates up and draws nothing; otherwise it calls onEnter on first
 * composition and onLeave when it leaves. Private helpers draw the header, tab row, bottom bar and
 * pill button, while the status card and goods row are internal to the module.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.PaginationBar
import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickCandidateMeta
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState

/**
 * Entry composable for the picker. It reads the state and forwards every interaction to actions.
 * Each value derived from the state is recomputed on every recomposition, so the screen always
 * follows the latest state passed in.
 */
@Composable
fun WarehousePickerScreen(
    pickerState: WarehousePickerUiState,
    actions: WarehousePickerActions,
) {
    // Without an active pick there is nothing to show, so navigate up once and compose nothing
    // else. The enter/leave callbacks below are then never called.
    val pick = pickerState.warehousePick ?: run {
        LaunchedEffect(Unit) { actions.onNavigateUp() }
        // The early return also skips the back handler and the enter/leave effects, so back
        // presses are not intercepted on this path.
        return
    }

    // Back goes through the same cancel action as the top bar arrow and the Cancel button.
    BackHandlerCompat(enabled = true, onBack = {
        actions.cancelWarehousePicker()
        true
    })

    // Remembered so the brush is built once, not on every recomposition. The last stop fades the
    // lighter colour to full transparency.
    val topBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFF2D5B5A),
                Color(0xFF9BE5D7),
                Color(0x009BE5D7)
            )
        )
    }

    // UI 直接使用 ViewModel 给到的状态（不做 derived state）
    val currentTab = pickerState.currentTab

    // Passed straight through from the state; the screen neither filters nor reorders the tabs.
    val tabs =  pickerState.tabs
    // This is the tabs list itself, kept until either the pick target or the list changes.
    val visibleTabs = remember(pick.target, tabs) { tabs }

    // 当前 Tab 不在可见列表中时，回退到第一个可见 Tab；下方 LaunchedEffect 再把 VM 对齐
    val selectedTab: PickTab = if (visibleTabs.contains(currentTab)) currentTab else (visibleTabs.firstOrNull() ?: currentTab)

    // The total goods count across all pages, not only the page currently held in goods.
    val totalItems = pickerState.goodsTotal
    // The page size can be zero or negative here; the page count below floors it at 1 before
    // dividing.
    val pageSize = pickerState.pageSize
    // Ceiling division with the page size floored at 1 so it never divides by zero. For example,
    // 25 items at 10 per page gives (24 / 10) + 1 = 3 pages. Zero or negative totals still count
    // as one page.
    val totalPages = if (totalItems <= 0) 1 else ((totalItems - 1) / pageSize.coerceAtLeast(1) + 1)
    // Clamped only for display, so a stale page number never goes past the last page. For example,
    // page 5 shows as 3 when there are 3 pages. The view model's value is left unchanged.
    val currentPage = pickerState.currentPage.coerceIn(1, totalPages)

    // Holds only the current page of goods. The status branches below test it for emptiness, never
    // the total.
    val pageGoods = pickerState.goods

    // 进入/离开页面回调
    LaunchedEffect(Unit) { actions.onEnter() }
    // onLeave fires whenever this screen leaves composition, pairing with the onEnter above.
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }

    // Runs only when the fallback tab differs from the view model's tab. Once the view model
    // adopts it, both keys match and nothing more is sent. With no visible tabs, selectedTab
    // equals currentTab, so nothing is sent.
    LaunchedEffect(selectedTab, currentTab) {
        if (selectedTab != currentTab) actions.selectPickerTab(selectedTab)
    }

    // The Surface paints the theme background behind the whole column, including the strip under
    // the gradient top bar.
    Surface(color = MaterialTheme.colorScheme.background) {
        // The layout runs from top to bottom: top bar, pick header, tab row, the weighted list and
        // the bottom bar. The bottom bar stays visible because the list takes only the space that
        // is left.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The solid top bar colour matches the first gradient stop.
            CommonTopBar(
                title =  pick.target.title,
                backgroundColor = Color(0xFF2D5B5A),
                backgroundBrush = topBrush,
                onBackClick = { actions.cancelWarehousePicker() }
            )

                // Removal is by id, mapped to the first index holding that id. With duplicate ids
                // only the first is removed per tap, and an id that is no longer picked sends
                // nothing.
                PickerHeader(
                    pick = pick,
                    // 按 id 找到已选项并移除
                    onRemoveOnce = { removeId ->
                        val idx = pick.picked.indexOfFirst { it.id == removeId }
                        if (idx >= 0) actions.removeWarehousePickAt(idx)
                    },
                    onClear = { actions.clearWarehousePicker() }
                )

            // The row highlights selectedTab rather than currentTab, so the fallback tab shows as
            // selected before the view model has caught up.
            PickerTabRow(
                tabs = visibleTabs,
                current = selectedTab,
                onSelect = { tab ->
                    actions.selectPickerTab(tab)
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
            )

            Spacer(Modifier.height(8.dp))

            // weight(1f) gives the list all the height left between the tab row and the bottom
            // bar, and it scrolls inside that space.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentPadding = PaddingValues(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The order of these checks matters. Loading wins over everything, and the error
                // card appears only when there are no goods to show. With both an error and goods
                // present, the list is shown.
                if (pickerState.loading) {
                    item {
                        WarehousePickerStatusCard(
                            title = "正在加载",
                            message = "正在获取仓库物品…",
                            loading = true
                        )
                    }
                } else if (pickerState.error != null && pageGoods.isEmpty()) {
                    // Retry calls onEnter again, the same action fired on first entry, rather than
                    // a separate reload action.
                    item {
                        WarehousePickerStatusCard(
                            title = "仓库物品加载失败",
                            message = pickerState.error,
                            loading = false,
                            onRetry = {
                                actions.onEnter()
                            }
                        )
                    }
                } else if (pageGoods.isEmpty()) {
                    // Reached only when not loading and error is null, so an empty page with no
                    // error means the category has no goods.
                    item {
                        WarehousePickerStatusCard(
                            title = "暂无物品",
                            message = "当前分类下没有可选物品",
                            loading = false
                        )
                    }
                } else {
                    // Rows are keyed by userGoodsId, which must be unique within the page because
                    // LazyColumn rejects duplicate keys. The keys let rows keep their identity
                    // when the list changes.
                    items(
                        pageGoods,
                        key = { it.userGoodsId }
                    ) { g ->
                        val already = pick.pickedCount >= pick.maxPick
                    // Join is allowed only with stock above zero and picks still below the limit.
                    // For example, with maxPick 1 and pickedCount 1 every join pill is disabled.
                    // The label is "加入" when more than one item may be picked and "选择" otherwise.
                    PickerGoodsRow(
                        goods = g,
                        joinEnabled = g.count > 0 && !already,
                        joinLabel = if (pick.maxPick > 1) "加入" else "选择",
                        onClick = { actions.openPickerGoodsDetail(g.userGoodsId) },
                        onJoin = { actions.pickFromWarehousePicker(g.userGoodsId) }
                    )
                }
            }

            // Placed as the last list item, so it scrolls with the goods. It is shown only when
            // the total exceeds one page, for example 11 items at 10 per page, and hidden while
            // loading.
            if (!pickerState.loading && totalItems > pickerState.pageSize) {
                item {
                    // The bar gets the clamped page and the derived page count, while the four
                    // buttons go straight to the view model's paging actions.
                    PaginationBar(
                        current = currentPage,
                        total = totalPages,
                        onFirst = actions::pickerFirstPage,
                        onPrev = actions::pickerPrevPage,
                        onNext = actions::pickerNextPage,
                        onLast = actions::pickerLastPage
                    )
                }
            }
        }

            // Confirm needs the full number of picks, no loading and no error. For example, with
            // maxPick 3 and 2 picked it stays disabled. An error also blocks it while goods are
            // still listed. Cancel is always enabled.
            PickerBottomBar(
                pickedCount = pick.pickedCount,
                maxPick = pick.maxPick,
                confirmEnabled = pick.pickedCount >= pick.maxPick && !pickerState.loading && pickerState.error == null,
                onCancel = { actions.cancelWarehousePicker() },
                onConfirm = { actions.confirmWarehousePicker() }
            )
        }
    }
}

/**
 * One card serves the loading, error and empty states. The spinner shows only when loading is
 * true, and the retry button only when onRetry is non-null.
 */
@Composable
internal fun WarehousePickerStatusCard(
    title: String,
    message: String,
    loading: Boolean,
    onRetry: (() -> Unit)? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF5FCFA),
        border = BorderStroke(1.dp, Color(0xFF2D5B5A).copy(alpha = 0.14f))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner is drawn above the title, inside the same centred column.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color(0xFF2D5B5A),
                    strokeWidth = 2.dp
                )
            }
            Text(
                text = title,
                color = Color(0xFF244240),
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = message,
                color = Color(0xFF244240).copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodySmall
            )
            // With no onRetry callback the card is read-only; in this file only the error state
            // passes one.
            if (onRetry != null) {
                OutlinedButton(
                    onClick = onRetry,
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("重试")
                }
            }
        }
    }
}

/**
 * Shows the pick count against the limit, a clear action and a single fixed-height slot for the
 * first picked entry. Removal and clearing are passed up as callbacks.
 */
@Composable
private fun PickerHeader(
    pick: WarehousePickState,
    onRemoveOnce: (String) -> Unit,
    onClear: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFBF3)),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The weight on the count text pushes the clear action to the right edge.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For example, one pick out of a limit of one reads "已选 1/1".
                Text(
                    modifier = Modifier.weight(1f),
                    text = "已选 ${pick.pickedCount}/${pick.maxPick}",
                    color = Color(0xFF2D5B5A),
                    fontWeight = FontWeight.ExtraBold
                )
                // Clears all picks at once, with no confirmation step.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onClear() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    text = "清空",
                    color = Color(0xFF2D5B5A).copy(alpha = 0.82f),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Only the first picked entry is shown, even if more are held; the slot text states a
            // single pick.
            val selected: WarehousePickCandidateMeta? = pick.picked.firstOrNull()

            // 固定高度 + 单行省略；只展示一个槽位，点击右上角 × 取消选取
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(68.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFF2D5B5A).copy(alpha = 0.08f))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                // The empty slot shows a one-line hint centred vertically in the 68.dp box.
                if (selected == null) {
                    Text(
                        modifier = Modifier.align(Alignment.CenterStart),
                        text = "未选择道具/物品（只能选 1 个）",
                        color = Color(0xFF244240).copy(alpha = 0.78f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                } else {
                    // 右上角：显示 ×（取消选择）
                    Text(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { onRemoveOnce(selected.id) }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        text = "×",
                        color = Color(0xFF2D5B5A),
                        fontWeight = FontWeight.Black
                    )

                    // The Row fills the box below the × label. The × is aligned to the top end of
                    // the same Box, so the two can overlap at the right edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A blank URL skips the image load and draws the bundled placeholder
                        // directly.
                        if (selected.iconUrl.isNotBlank()) {
                            // fallback is shown when the load fails; the placeholder, shown while
                            // loading, loads the same drawable in a separate call.
                            val fallback = painterResource(Res.drawable.placeholder_64)
                            TownAsyncImage(
                                url = selected.iconUrl,
                                contentDescription = selected.name,
                                modifier = Modifier.size(34.dp),
                                placeholder = painterResource(Res.drawable.placeholder_64),
                                error = fallback
                            )
                        } else {
                            // Drawn the same size as the async image, so the slot layout does not
                            // shift between the two cases.
                            Image(
                                painter = painterResource(Res.drawable.placeholder_64),
                                contentDescription = selected.name,
                                modifier = Modifier.size(34.dp)
                            )
                        }

                        Spacer(Modifier.width(10.dp))

                        // The weight lets the text column take the width left over after the icon,
                        // so long names shorten with an ellipsis instead of pushing anything out.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = selected.name,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = FontWeight.SemiBold
                            )
                            // This shows the tab the picked item belongs to, which may differ from
                            // the tab currently selected in the list.
                            Text(
                                text = "分类：${selected.tab.label}",
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                color = Color(0xFF244240).copy(alpha = 0.7f)
                            )
                        }
                    }
                }
                }
            }
        }
}

/**
 * Cancel and confirm share the row in equal halves through weight(1f). The confirm label shows
 * progress as picked count over the limit.
 */
@Composable
private fun PickerBottomBar(
    pickedCount: Int,
    maxPick: Int,
    confirmEnabled: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Surface(
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedButton(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp)
            ) {
                Text("取消")
            }

            Spacer(Modifier.width(10.dp))

            // Enablement is decided wholly by the caller; this bar does not compare pickedCount
            // with maxPick itself.
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                enabled = confirmEnabled,
                shape = RoundedCornerShape(14.dp)
            ) {
                Text(
                    text = "确认 $pickedCount/$maxPick",
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Draws every given tab as an equal-width pill in one row that does not scroll, so more tabs make
 * each pill narrower. Selection is decided by equality with current.
 */
@Composable
private fun PickerTabRow(
    tabs: List<PickTab>,
    current: PickTab,
    onSelect: (PickTab) -> Unit,
    modifier: Modifier = Modifier
) {
    val bg = Color.White.copy(alpha = 0.72f)
    val selectedBg = Brush.horizontalGradient(
        colors = listOf(
            Color(0xFF2D5B5A).copy(alpha = 0.92f),
            Color(0xFF4AA39E).copy(alpha = 0.92f)
        )
    )

    // The outer Box is clipped to the rounded shape before its translucent background is drawn, so
    // the backdrop gets rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A tap on any tab, including the one already selected, calls onSelect.
            tabs.forEach { tab ->
                val selected = tab == current
                // Every tab takes an equal share of the row, and the 999.dp radius makes each one
                // a pill.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (selected) Color.Transparent else Color.White.copy(alpha = 0.55f))
                        .then(
                            if (selected) {
                                // The selected tab's base background is transparent, so only this
                                // gradient shows through.
                                Modifier.background(selectedBg, RoundedCornerShape(999.dp))
                            } else Modifier
                        )
                        .clickable { onSelect(tab) }
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // With maxLines 1 and no overflow setting, a label too long for its narrow
                    // pill is cut off rather than wrapped.
                    Text(
                        text = tab.label,
                        color = if (selected) Color.White else Color(0xFF244240),
                        fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * One goods row: an icon, the name with its count and a join pill. Tapping the row calls onClick,
 * and tapping the pill calls onJoin only while it is enabled.
 */
@Composable
internal fun PickerGoodsRow(
    goods: PickGoods,
    joinEnabled: Boolean,
    joinLabel: String,
    onClick: () -> Unit,
    onJoin: () -> Unit
) {
    // The stock check is repeated here, so a row with zero count stays disabled even if the caller
    // passes true.
    val canJoin = joinEnabled && goods.count > 0
    val rowShape = RoundedCornerShape(14.dp)
    val rowBg = Color.White.copy(alpha = 0.78f)
    val rowBorder = Color(0xFF173A3A).copy(alpha = 0.10f)

    // The surface is clipped as well as shaped, so the row's click area stays inside the rounded
    // corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(rowShape),
        shape = rowShape,
        color = rowBg,
        border = BorderStroke(1.dp, rowBorder)
    ) {
        // The ripple is turned off with indication = null. Tapping the row opens details, while
        // the pill's own clickable handles the join tap.
        val interactionSource = remember { MutableInteractionSource() }
        // heightIn sets only a minimum, so rows can grow taller when their content needs more
        // room.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 50.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                    onClick = onClick
                )
                .padding(horizontal = 10.dp, vertical = 7.dp)
        ) {
            // A blank URL skips the image load; the placeholder also covers loading and failed
            // loads.
            if (goods.iconUrl.isNotBlank()) {
                val fallback = painterResource(Res.drawable.placeholder_64)
                TownAsyncImage(
                    url = goods.iconUrl,
                    contentDescription = goods.name,
                    modifier = Modifier.size(34.dp),
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = fallback
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = goods.name,
                    modifier = Modifier.size(34.dp)
                )
            }
            Spacer(Modifier.width(8.dp))
            // For example, a name "苹果" with count 3 reads "苹果 x3", and a long name is shortened
            // before the count.
            Text(
                modifier = Modifier.weight(1f),
                text = "${goods.name} x${goods.count}",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(Modifier.width(8.dp))
            // The pill takes its natural width at the end of the row, after the weighted text.
            PickerActionPillButton(
                text = joinLabel,
                enabled = canJoin,
                onClick = onJoin
            )
        }
    }
}

/**
 * A pill-shaped tap target with no ripple. When it is disabled, the clickable ignores taps and the
 * colours switch to the muted pair.
 */
@Composable
private fun PickerActionPillButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A warm tint when enabled and a faint grey when disabled, so the state is seen through colour
    // alone.
    val bg = if (enabled) {
        Color(0xFFFFC46B).copy(alpha = 0.68f)
    } else {
        Color(0xFF9CA3AF).copy(alpha = 0.14f)
    }
    // Text colour follows the enabled state, together with the background above.
    val fg = if (enabled) Color(0xFF1F2937) else Color(0xFF6B7280)

    // Remembered so the same interaction source is kept across recompositions of this pill.
    val interactionSource = remember { MutableInteractionSource() }
    // The height is fixed at 32.dp, and the minimum width of 52.dp keeps short labels such as "加入"
    // from making the pill too small to tap.
    Box(
        modifier = Modifier
            .height(32.dp)
            .widthIn(min = 52.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button
            ) { onClick() }
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // A single-line label; with no overflow setting, a longer label is cut off at the edge of
        // the pill.
        Text(
            text = text,
            color = fg,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
