/*
 * Draws the reserve counter from a ReserveUiState and sends every user intent to ReserveActions;
 * it keeps no data of its own except the open dialogs. Until state.initialized is true it shows
 * only a spinner or an error with retry. After that, one LazyColumn lists the header, an inline
 * error, the card's hours, the search field, the recommendation and the search results, then the
 * in-progress and claimable sections. Reserving is two steps: a row's button stores the food in
 * local pending state, and only the confirm button of the AlertDialog calls placeReservation.
 * InProgressRow runs its own two-step speed-up the same way.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveSearchResult
import com.dorbevan.tastytown.ui.market.shared.MarketFoodIcon
import com.dorbevan.tastytown.ui.market.shared.MarketHeaderCard
import com.dorbevan.tastytown.ui.market.state.ReserveUiState

/**
 * The reserve counter of the market: the reserve card's remaining hours (with its recharge), a
 * food search with the recommended food, then the reservations in progress (with speed-up) and
 * those ready to claim.
 */
@Composable
fun ReserveScreen(
    state: ReserveUiState,
    actions: ReserveActions,
) {
    // Keyed on Unit, so onEnter runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // DisposableEffect needs a DisposableEffectResult, so LeaveOnDispose(actions) returns one; its
    // dispose step runs once, when ReserveScreen leaves composition.
    DisposableEffect(Unit) { LeaveOnDispose(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // The food waiting for confirmation; null means no dialog. Rows set it, and dismiss,
    // reconsider and confirm all clear it. It is plain remember, so it is lost once the screen
    // leaves composition.
    var pending by remember { mutableStateOf<ReserveSearchResult?>(null) }
    Column(modifier = Modifier.fillMaxSize()) {
        CommonTopBar(title = "食材预定", onBackClick = { actions.onNavigateUp() })
        // Before the first load finishes, only this box is shown. The spinner also covers loading
        // false with error null, so an idle screen that has not loaded yet never shows a blank
        // error.
        if (!state.initialized) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (state.loading || state.error == null) {
                    CircularProgressIndicator(color = MarketReservePalette.LeafGreen)
                } else {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The smart cast from the else branch makes state.error non-null here, so
                        // it can be passed to Text directly.
                        Text(state.error, color = MaterialTheme.colorScheme.error)
                        Button(onClick = LoadReservePage(actions), content = retryButtonContent)
                    }
                }
            }
            // Returning from the Column lambda skips the LazyColumn, so no list item is composed
            // until the state is initialized. The pending dialog below sits outside the Column and
            // is still evaluated.
            return@Column
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                MarketHeaderCard(
                    npcName = state.npcName,
                    npcUrl = state.npcUrl,
                    welcomeText = state.welcomeMessage,
                    announcement = state.announcement,
                )
            }
            // Once initialized, an error no longer replaces the page. It becomes one row above the
            // content, with a reload button, and the existing data stays visible.
            state.error?.let { error ->
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(error, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = ReloadReservePage(actions), content = reloadButtonContent)
                    }
                }
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "预定卡剩余：${state.tools.cardRemainHours}小时",
                        modifier = Modifier.weight(1f),
                        color = MarketReservePalette.TextPrimary,
                    )
                    Button(onClick = OpenRechargeGoodsSelect(actions), content = extendDurationButtonContent)
                }
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The field shows state.searchQuery, not local text, so typed characters
                    // appear only after OnReserveSearchInput's handler feeds them back into the
                    // state.
                    OutlinedTextField(
                        value = state.searchQuery,
                        onValueChange = OnReserveSearchInput(actions),
                        modifier = Modifier.weight(1f),
                        placeholder = searchPlaceholder,
                        leadingIcon = searchLeadingIcon,
                        singleLine = true,
                    )
                    // ReserveSearch(actions) builds a handler on each click and calls it at once
                    // with the query held in the state at that moment.
                    Button(onClick = { ReserveSearch(actions)(state.searchQuery) }, content = searchButtonContent)
                }
            }
            // The recommendation is converted into a ReserveSearchResult tagged "推荐", so it reuses
            // ReserveFoodRow and the same confirm dialog as search results. The subtitle then
            // reads, for example, "推荐 · 需6小时".
            state.recommend?.let { recommend ->
                item {
                    val asResult = ReserveSearchResult(
                        foodCode = recommend.foodCode,
                        name = recommend.foodName,
                        level = recommend.foodLevel,
                        needHours = recommend.requireHours,
                        tag = "推荐",
                        iconUrl = recommend.iconUrl,
                        iconCode = recommend.iconCode,
                    )
                    ReserveFoodRow(asResult, buttonContent = secondReserveButtonContent, onReserve = { pending = asResult })
                }
            }
            // The keys must be unique within the list. Their "search-" prefix keeps a foodCode
            // from colliding with the "ip-" and "cl-" keys used for the sections below, so two
            // results with the same foodCode would clash.
            items(state.searchResults.size, key = { "search-${state.searchResults[it].foodCode}" }) { index ->
                val result = state.searchResults[index]
                ReserveFoodRow(result, buttonContent = reserveButtonContent, onReserve = { pending = result })
            }
            // The section titles are always shown; an empty list gets one hint item instead of
            // rows.
            item(content = reservingSectionTitle)
            if (state.inProgress.isEmpty()) {
                item(content = reservingEmptyHint)
            } else {
                // The row content is built once for the whole section. Each item then calls it
                // with its own LazyItemScope and index.
                val content = InProgressItemContent(state.inProgress, actions)
                items(state.inProgress.size, key = { "ip-${state.inProgress[it].id}" }) { index -> content(this, index) }
            }
            item(content = claimableSectionTitle)
            if (state.claimable.isEmpty()) {
                item(content = claimableEmptyHint)
            } else {
                val content = ClaimableItemContent(state.claimable, actions)
                items(state.claimable.size, key = { "cl-${state.claimable[it].id}" }) { index -> content(this, index) }
            }
        }
    }
    // This sits outside the Column so the dialog overlays the whole screen. Confirm clears pending
    // before placeReservation, so the dialog closes even if placing the reservation changes the
    // state.
    pending?.let { item ->
        AlertDialog(
            onDismissRequest = { pending = null },
            title = { Text("预定${item.name}") },
            text = { Text("将使用预定卡时长，预计${item.needHours}小时后到货。") },
            confirmButton = {
                Button(onClick = {
                    pending = null
                    actions.placeReservation(item)
                }, content = confirmReserveButtonContent)
            },
            dismissButton = { TextButton(onClick = { pending = null }, content = reconsiderButtonContent) },
        )
    }
}

/**
 * As a LazyItemScope extension, this can only be called inside a lazy list item, which is where
 * the slot values in ReserveScreenSlots use it.
 */
@Composable
internal fun LazyItemScope.SectionTitle(text: String) {
    Text(text, color = MarketReservePalette.LeafGreenDeep, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
}

/**
 * Full width and 8 dp of vertical padding give the empty hint a little height inside the list.
 */
@Composable
internal fun LazyItemScope.EmptyHintRow(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), color = MarketReservePalette.TextTertiary)
}

/**
 * This is the shared card for search results, the recommendation, reservations in progress and
 * claimable food. The icon is fixed at 36 dp, the text column takes the remaining width through
 * weight(1f), and trailing is placed last, at the right edge.
 */
@Composable
private fun ReserveRowFrame(iconCode: String, iconUrl: String, title: String, subtitle: String, trailing: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MarketReservePalette.CardBackground,
        border = BorderStroke(1.dp, MarketReservePalette.Border),
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            MarketFoodIcon(iconCode = iconCode, iconUrl = iconUrl, modifier = Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = MarketReservePalette.TextPrimary, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = MarketReservePalette.TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            trailing()
        }
    }
}

@Composable
private fun ReserveFoodRow(item: ReserveSearchResult, buttonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit, onReserve: () -> Unit) {
    // The subtitle drops blank parts before joining. With an empty tag and needHours 4 it reads
    // "需4小时", and with tag "推荐" it reads "推荐 · 需4小时".
    ReserveRowFrame(
        iconCode = item.iconCode,
        iconUrl = item.iconUrl,
        title = "${item.name} ${item.level}级",
        subtitle = listOf(item.tag, "需${item.needHours}小时").filter { it.isNotBlank() }.joinToString(" · "),
    ) { Button(onClick = onReserve, content = buttonContent) }
}

/** One reservation in progress; speed-up loads the rate first, then asks how much to speed up. */
@Composable
internal fun InProgressRow(
    iconCode: String,
    iconUrl: String,
    foodName: String,
    foodLevel: Int,
    remainMinutes: Long,
    onLoadAccelerateInfo: ((Int, Long, Long, String) -> Unit) -> Unit,
    onAccelerateConfirm: (Int, Int, Long) -> Unit,
) {
    // Holds the loaded speed-up rate; while it is null, no dialog is shown. The button does not
    // open the dialog itself: it hands onLoadAccelerateInfo a callback, and the dialog appears
    // only when that caller invokes the callback with rate, gold, remaining minutes and tip.
    var info by remember { mutableStateOf<AccelerateInfo?>(null) }
    ReserveRowFrame(iconCode, iconUrl, "$foodName ${foodLevel}级", "剩余${remainMinutes}分钟到货") {
        Button(onClick = { onLoadAccelerateInfo { rate, gold, remain, tip -> info = AccelerateInfo(rate, gold, remain, tip) } }, content = speedUpButtonContent)
    }
    info?.let { current ->
        AlertDialog(
            onDismissRequest = { info = null },
            title = { Text("加速预定") },
            text = {
                Text(
                    listOf(
                        current.tip,
                        "剩余${current.remainMinutes}分钟，每分钟${current.ratePerMinute}金币，当前金币${current.currentGold}",
                    ).filter { it.isNotBlank() }.joinToString("\n"),
                )
            },
            confirmButton = {
                Row {
                    // There are two choices, 50 (half) and 100 (all). Each sends the ratio
                    // together with the rate and the remaining minutes captured when the info was
                    // loaded, not values read again later.
                    listOf(50, 100).forEach { ratio ->
                        TextButton(onClick = {
                            info = null
                            onAccelerateConfirm(ratio, current.ratePerMinute, current.remainMinutes)
                        }) { Text(if (ratio == 100) "全部加速" else "加速一半") }
                    }
                }
            },
            dismissButton = { TextButton(onClick = { info = null }, content = reconsiderButtonContent) },
        )
    }
}

/**
 * The fields are in the same order as the callback's four parameters in InProgressRow.
 */
private data class AccelerateInfo(val ratePerMinute: Int, val currentGold: Long, val remainMinutes: Long, val tip: String)

/**
 * Claiming has no confirm dialog; the button calls onClaim directly.
 */
@Composable
internal fun ClaimableRow(
    iconCode: String,
    iconUrl: String,
    foodName: String,
    foodLevel: Int,
    onClaim: () -> Unit,
) {
    ReserveRowFrame(iconCode, iconUrl, "$foodName ${foodLevel}级", "已到货") {
        Button(onClick = onClaim, content = claimButtonContent)
    }
}
