/*
 * Draws the restaurant title page. A fixed header card, a loading bar, an error row and an empty
 * notice come first, then one card per title, with refresh and paging buttons pinned below the
 * list. State comes in through RestaurantTitleUiState and every user action goes out through
 * RestaurantTitleActions; the screen keeps no state of its own beyond remembered callback objects.
 * Entering the composition calls onEnter, leaving it disposes what LeaveOnDispose built, and
 * system back calls onNavigateUp. A page-wide busy flag disables the refresh, paging and
 * wear/take-off buttons together.
 */
package com.dorbevan.tastytown.ui.title

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions
import com.dorbevan.tastytown.ui.title.shared.TownTitle
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleUiState

/**
 * This is a local alias, so the fixed lambdas of RestaurantTitleScreenSlots are read as
 * Singletons.x throughout this file.
 */
private typealias Singletons = RestaurantTitleScreenSlots

/** The restaurant's titles, a page at a time: each card wears or takes off its title. */
@Composable
fun RestaurantTitleScreen(
    state: RestaurantTitleUiState,
    actions: RestaurantTitleActions,
) {
    // Keyed on actions, onEnter runs when the screen first composes and runs again only if a
    // different actions instance is passed in.
    LaunchedEffect(actions) { actions.onEnter() }
    // Also keyed on actions, so what LeaveOnDispose builds is disposed when the screen leaves
    // composition, or when actions changes and a new one is built.
    DisposableEffect(actions) { LeaveOnDispose(actions) }
    BackHandlerCompat { actions.onNavigateUp(); true }

    // Example: loading false and submittingTitleCode "A" give busy true, so every card's button is
    // disabled, not only A's. A blank code with loading false gives false.
    val busy = state.loading || state.submittingTitleCode.isNotBlank()
    // Built on every recomposition from the current titles and busy flag; the items block below
    // calls its Content with each index of state.titles.
    val itemContent = TitleItemContent(state.titles, busy, state, actions)
    Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(TitlePalette.PageTop, TitlePalette.PageBottom)))) {
        CommonTopBar(
            title = "餐厅称号",
            onBackClick = remember(actions) { NavigateUpReference(actions) },
            backgroundBrush = Brush.horizontalGradient(listOf(TitlePalette.TopBar, TitlePalette.TopBarTail)),
        )
        // weight(1f) gives the list all the height left after the top bar and the bottom row, so
        // the paging row stays on screen while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The header card is always the first item, even while loading or on error.
            item(content = Singletons.currentTitleItem)
            if (state.loading) item(content = Singletons.loadingItem)
            // The error row shows whenever errorMessage is non-blank, below the loading bar if
            // both apply. Its retry button is not tied to busy.
            if (state.errorMessage.isNotBlank()) item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the message take the row's free width and wrap, leaving the
                    // retry button its full size.
                    Text(state.errorMessage, color = TitlePalette.Warning, modifier = Modifier.weight(1f))
                    TextButton(onClick = remember(actions) { RetryReference(actions) }, content = Singletons.retryButtonLabel)
                }
            }
            // Checking initialized means an empty list before the first load has completed shows
            // no empty notice, only the header and loading bar.
            if (state.initialized && state.titles.isEmpty()) item(content = Singletons.noTitleItem)
            // Each row is keyed by titleCode, so a card keeps its item state when the list order
            // changes. Two titles with the same titleCode would give duplicate keys, which
            // LazyColumn rejects at runtime.
            items(state.titles.size, key = { state.titles[it].titleCode }) { index -> itemContent.Content(index) }
        }
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Refresh is always shown and, like the paging buttons, is disabled while busy.
            TextButton(onClick = remember(actions) { RetryFromPageReference(actions) }, enabled = !busy, content = Singletons.refreshButtonLabel)
            // With a totalPages of one or less, only the refresh button shows in this row.
            if (state.totalPages > 1) {
                // Each paging button's enabled state depends only on busy, not on pageIndex, so
                // the actions receive the click on any page.
                TextButton(onClick = remember(actions) { FirstPageReference(actions) }, enabled = !busy) { Text("首页") }
                TextButton(onClick = remember(actions) { PreviousPageReference(actions) }, enabled = !busy) { Text("上一页") }
                // Printed as given: pageIndex 2 and totalPages 5 show "2/5".
                Text("${state.pageIndex}/${state.totalPages}", color = TitlePalette.Body)
                TextButton(onClick = remember(actions) { NextPageReference(actions) }, enabled = !busy) { Text("下一页") }
                TextButton(onClick = remember(actions) { LastPageReference(actions) }, enabled = !busy) { Text("末页") }
            }
        }
    }
}

/** The page's head card: what titles are. */
@Composable
internal fun CurrentTitleCard() {
    // Takes no parameters and reads no state, so this header looks the same whatever title is
    // worn.
    Row(
        Modifier.fillMaxWidth()
            .background(Brush.verticalGradient(listOf(TitlePalette.HonorTop, TitlePalette.HonorBottom)), RoundedCornerShape(14.dp))
            .border(1.dp, TitlePalette.Stroke, RoundedCornerShape(14.dp))
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp gold circle; the badge lambda centres its single character inside it.
        Box(Modifier.size(40.dp).background(TitlePalette.PermanentGold, CircleShape), contentAlignment = Alignment.Center) {
            Singletons.honorBadge()
        }
        // weight(1f) makes the text column fill the width to the right of the badge.
        Column(Modifier.weight(1f)) {
            Text("我的称号", color = TitlePalette.Ink, fontWeight = FontWeight.Bold)
            Text("佩戴的称号会显示在餐厅名片上。", color = TitlePalette.Weak, fontSize = 12.sp)
        }
    }
}

/** A soft card holding [content]. */
@Composable
internal fun TitlePanel(content: @Composable ColumnScope.() -> Unit) {
    // Uses the same 14dp shape and stroke as the title cards, but with the CardSoft background and
    // 16dp padding. The empty notice in the slots object wraps its content in this panel.
    Column(
        Modifier.fillMaxWidth()
            .background(TitlePalette.CardSoft, RoundedCornerShape(14.dp))
            .border(1.dp, TitlePalette.Stroke, RoundedCornerShape(14.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = content,
    )
}

/** One title: its name in its style, category, description and validity; the wear or take-off button. */
@Composable
internal fun TitleItemCard(
    title: RestaurantTitleItemUi,
    busy: Boolean,
    submitting: Boolean,
    onEquip: () -> Unit,
    onUnequip: () -> Unit,
) {
    // An equipped title swaps both the background and the border colour; every other title shares
    // the plain card look.
    Column(
        Modifier.fillMaxWidth()
            .background(if (title.equipped) TitlePalette.EquippedCard else TitlePalette.Card, RoundedCornerShape(14.dp))
            .border(1.dp, if (title.equipped) TitlePalette.EquippedStroke else TitlePalette.Stroke, RoundedCornerShape(14.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // weight(1f) lets the styled name take the free width, keeping the tag at the end of
            // the row.
            TownTitle(title.titleName, title.styleCode, modifier = Modifier.weight(1f), fontSize = 16.sp)
            // Order matters: a PERMANENT title shows the permanent tag even when its titleType
            // contains RANK. Example: validityType "PERMANENT" with titleType "SEASON_RANK" gives
            // the permanent tag; any other validityType with that type gives the rank tag.
            when {
                title.validityType == "PERMANENT" -> Singletons.permanentTitleTag()
                // contains matches RANK anywhere in titleType, not only as the whole value. The
                // rank and limited tags get a bordered box with 6dp corners here, while the
                // permanent tag draws its own gradient background.
                title.titleType.contains("RANK") -> Box(Modifier.border(1.dp, TitlePalette.Stroke, RoundedCornerShape(6.dp))) { Singletons.rankTitleTag() }
                else -> Box(Modifier.border(1.dp, TitlePalette.Stroke, RoundedCornerShape(6.dp))) { Singletons.limitedTitleTag() }
            }
        }
        // A blank category or description is left out, rather than drawn as an empty line.
        if (title.categoryName.isNotBlank()) Text(title.categoryName, color = TitlePalette.Weak, fontSize = 12.sp)
        if (title.description.isNotBlank()) Text(title.description, color = TitlePalette.Body, fontSize = 13.sp)
        // The expiry line shows only for non-permanent titles with a date, so a permanent title
        // never shows one even if expireAt is set.
        if (title.expireAt.isNotBlank() && title.validityType != "PERMANENT") Text("有效期至 ${title.expireAt}", color = TitlePalette.Weak, fontSize = 12.sp)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // equipped is checked first, so an equipped title always offers take-off whatever
            // canEquip says. A title that is neither equipped nor equippable shows only the
            // expired text, with no button.
            when {
                title.equipped -> {
                    Text("佩戴中", color = TitlePalette.Equipped, fontWeight = FontWeight.Bold, modifier = Modifier.padding(end = 8.dp))
                    // submitting applies to one card while busy applies to the page. While title A
                    // is submitting, B's button is disabled but keeps its own label, and only A's
                    // shows the processing text.
                    OutlinedButton(onClick = onUnequip, enabled = !busy) { Text(if (submitting) "处理中…" else "卸下") }
                }
                title.canEquip -> Button(onClick = onEquip, enabled = !busy) { Text(if (submitting) "处理中…" else "佩戴") }
                else -> Text("已失效", color = TitlePalette.Weak)
            }
        }
    }
}
