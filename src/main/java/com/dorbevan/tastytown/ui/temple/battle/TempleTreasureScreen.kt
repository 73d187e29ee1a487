/*
 * Renders the temple treasure page purely from a TempleTreasureUiState and sends user intents to
 * TempleTreasureActions, holding no state of its own. TempleTreasureScreen calls onEnter once on
 * entry and onLeave on disposal, then shows either a first-load spinner or a scrolling list of
 * cards. Chest rows pass their chest code to openChest. The result card's button calls
 * reopenLastChest. Both are disabled while state.busy is true, so the UI allows one open at a
 * time. The smaller composables only lay out the values they are given, and
 * TempleTreasureRemoteImage supplies the shared fallback for missing or failed images.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_gn_shen_dian
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChest
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChestCode
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenResult
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenReward
import com.dorbevan.tastytown.ui.temple.state.TempleTreasureUiState

/**
 * Reads only the state passed in and reports taps through actions, so any change to what is shown
 * has to arrive as a new state.
 */
@Composable
fun TempleTreasureScreen(
    state: TempleTreasureUiState,
    actions: TempleTreasureActions,
) {
    // Back presses reach the same onNavigateUp as the top bar's back arrow. The handler is always
    // enabled, and the lambda returns true after navigating.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // Keyed on Unit, so onEnter runs once when the screen enters composition and is not repeated
    // when state changes cause recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Counterpart of onEnter: onLeave runs once when the screen leaves composition, so each entry
    // is matched by exactly one leave.
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }

    // Shared by the spinner box and the content list, so the page background is the same in both
    // modes.
    val pageBackground = Brush.verticalGradient(
        listOf(
            TempleTreasurePalette.PageTop,
            TempleTreasurePalette.PageMiddle,
            TempleTreasurePalette.PageBottom,
        ),
    )
    // Passed to CommonTopBar together with the solid TempleRed; how the two are combined is left
    // to CommonTopBar.
    val topBrush = Brush.verticalGradient(
        listOf(
            TempleTreasurePalette.TempleRedDeep,
            TempleTreasurePalette.TempleRed,
            TempleTreasurePalette.TopBarGold,
        ),
    )

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTopBar(
            title = state.pageTitle,
            onBackClick = actions::onNavigateUp,
            backgroundColor = TempleTreasurePalette.TempleRed,
            backgroundBrush = topBrush,
        )
        // Fills the space left below the top bar, because the Column measures the bar first.
        Surface(modifier = Modifier.fillMaxSize()) {
            // The full-page spinner appears only during the first load; once initialized is true,
            // later loads keep the list on screen. For example, loading=true with
            // initialized=false shows the spinner, while loading=true with initialized=true shows
            // the list built from whatever state already exists.
            if (state.loading && !state.initialized) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(pageBackground),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = TempleTreasurePalette.GoldDeep)
                }
            } else {
                // Items follow a fixed order: error, intro, chests, last open result, navigation
                // heading, two channel entries, feature grid, spacer. Sections with no data emit
                // no item, so spacedBy adds no empty gap for them.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(pageBackground),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // A non-null error is shown at the top, above any content already loaded
                    // rather than replacing it.
                    state.error?.let { msg ->
                        item { ErrorCard(message = msg, onRetry = actions::retry) }
                    }
                    // Intro text that is empty or whitespace-only hides the whole intro card,
                    // title included.
                    if (state.introText.isNotBlank()) {
                        item { IntroCard(title = state.pageTitle, text = state.introText) }
                    }
                    // An empty chest list emits no card, so the chest list heading never appears
                    // on its own.
                    if (state.chests.isNotEmpty()) {
                        item {
                            ChestListCard(
                                chests = state.chests,
                                busy = state.busy,
                                onOpen = actions::openChest,
                            )
                        }
                    }
                    // Shown only while openResult is non-null. reopenLastChest takes no chest
                    // code, so which chest is reopened is decided inside actions.
                    state.openResult?.let { result ->
                        item {
                            OpenResultCard(
                                result = result,
                                busy = state.busy,
                                onReopen = actions::reopenLastChest,
                            )
                        }
                    }
                    item { TreasureNavigationSectionTitle() }
                    item {
                        // Both channel entries use fixed titles and subtitles; only the click
                        // target differs (openTreasureBattle here, openTempleMiddle below).
                        TreasureChannelEntry(
                            title = "挑战守护灵",
                            subtitle = "获胜必得钥匙，概率获得神秘食材",
                            onClick = actions::openTreasureBattle,
                        )
                    }
                    item {
                        TreasureChannelEntry(
                            title = "前往灶王神殿【中层】",
                            subtitle = "查看神殿挑战，继续探索宝藏通道",
                            onClick = actions::openTempleMiddle,
                        )
                    }
                    // Receives this screen's actions object, so taps in the feature grid are also
                    // handled through TempleTreasureActions.
                    item { TownFeatureGridSection(actions = actions, modifier = Modifier.fillMaxWidth()) }
                    // Adds extra room after the last item, on top of the list's 12dp content
                    // padding.
                    item { Spacer(Modifier.height(12.dp)) }
                }
            }
        }
    }
}

@Composable
private fun TreasureNavigationSectionTitle() {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(
            text = "通道",
            color = TempleTreasurePalette.Heading,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "挑战守护灵，获取开启宝箱的钥匙",
            color = TempleTreasurePalette.TextSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Both the whole card and its trailing button call the same onClick, so a tap anywhere on the
 * entry has the same effect.
 */
@Composable
private fun TreasureChannelEntry(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(22.dp)
    // clip comes before clickable so the press ripple follows the 22dp rounded corners instead of
    // the rectangular bounds.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(role = Role.Button, onClick = onClick),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = TempleTreasurePalette.Card),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        border = BorderStroke(1.dp, TempleTreasurePalette.GoldBorder),
    ) {
        // The gradient runs from ChannelStart into the card's own container colour, so the right
        // side blends into the card.
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(TempleTreasurePalette.ChannelStart, TempleTreasurePalette.Card),
                    ),
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // size(36) reserves a 36dp slot, then requiredSize(40) measures the icon at 40dp
            // anyway; it is centred on the slot and spills 2dp past each edge, so the icon looks
            // larger without widening the row. A null contentDescription marks it as decorative.
            Image(
                painter = painterResource(Res.drawable.ui_gn_shen_dian),
                contentDescription = null,
                modifier = Modifier.size(36.dp).requiredSize(40.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width is left after the icon, spacer and
            // button. With one line and an ellipsis, long text is cut off rather than pushing the
            // button out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = title,
                    color = TempleTreasurePalette.Heading,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = subtitle,
                    color = TempleTreasurePalette.TextSecondary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // widthIn keeps the button at least 72dp wide however short its label is.
            OutlinedButton(
                onClick = onClick,
                modifier = Modifier.widthIn(min = 72.dp),
                shape = RoundedCornerShape(14.dp),
                border = androidx.compose.foundation.BorderStroke(
                    1.dp,
                    TempleTreasurePalette.TempleRed.copy(alpha = 0.62f),
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = TempleTreasurePalette.ResultCard.copy(alpha = 0.72f),
                    contentColor = TempleTreasurePalette.TempleRed,
                ),
            ) { Text("进入") }
        }
    }
}

@Composable
private fun IntroCard(title: String, text: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = TempleTreasurePalette.IntroCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = BorderStroke(1.dp, TempleTreasurePalette.GoldBorder),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = title,
                color = TempleTreasurePalette.Heading,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = text,
                color = TempleTreasurePalette.TextSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
    }
}

/**
 * Each row is enabled only while busy is false, so no chest can be tapped while an open is in
 * progress.
 */
@Composable
private fun ChestListCard(
    chests: List<TempleTreasureChest>,
    busy: Boolean,
    onOpen: (TempleTreasureChestCode) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = TempleTreasurePalette.Card),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = BorderStroke(1.dp, TempleTreasurePalette.GoldBorder),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "宝箱列表",
                color = TempleTreasurePalette.Heading,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Rows keep the list's order. Each row's lambda captures its own chest, so onOpen
            // receives that chest's code rather than a position.
            chests.forEach { chest ->
                ChestRow(
                    chest = chest,
                    enabled = !busy,
                    onClick = { onOpen(chest.chestCode) },
                )
            }
        }
    }
}

/**
 * Colours each row by chest tier. The when below has no else branch, so as an expression it
 * compiles only while its five branches cover every TempleTreasureChestCode; a new chest code
 * needs its own tone added there.
 */
@Composable
private fun ChestRow(
    chest: TempleTreasureChest,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // Per-tier colours: gradient start, gradient end, border, accent.
    val tone = when (chest.chestCode) {
        TempleTreasureChestCode.WOOD -> TempleTreasureChestTone(
            Color(0xFFF7E2B8),
            Color(0xFFF1D09A),
            Color(0xFFA96E31).copy(alpha = 0.62f),
            Color(0xFF72451F),
        )
        TempleTreasureChestCode.IRON -> TempleTreasureChestTone(
            Color(0xFFF0ECE4),
            Color(0xFFDCD5C9),
            Color(0xFF897E70).copy(alpha = 0.6f),
            Color(0xFF554E46),
        )
        TempleTreasureChestCode.COPPER -> TempleTreasureChestTone(
            Color(0xFFF9D9B1),
            Color(0xFFF0B978),
            Color(0xFFB86129).copy(alpha = 0.68f),
            Color(0xFF81401D),
        )
        TempleTreasureChestCode.SILVER -> TempleTreasureChestTone(
            Color(0xFFF8F6EF),
            Color(0xFFE4E0D8),
            Color(0xFF9A9388).copy(alpha = 0.6f),
            Color(0xFF625D56),
        )
        TempleTreasureChestCode.GOLD -> TempleTreasureChestTone(
            Color(0xFFFFE9A8),
            Color(0xFFF5CA63),
            Color(0xFFBC7A18).copy(alpha = 0.72f),
            Color(0xFF81530D),
        )
    }
    // The same shape is used for clip, background and border so all three share one outline.
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Brush.horizontalGradient(listOf(tone.start, tone.end)), shape)
            .border(1.dp, tone.border, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Uses the same sizing as the channel icon: a 44dp slot with the image measured at 48dp,
        // spilling 2dp past each edge. A blank imageUrl falls back to the bundled placeholder.
        TempleTreasureRemoteImage(
            imageUrl = chest.imageUrl,
            contentDescription = chest.chestName,
            modifier = Modifier.size(44.dp).requiredSize(48.dp),
        )
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                text = "打开${chest.chestName}",
                color = tone.accent,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The key count is shown as given. The row's enabled flag depends only on busy, not on
            // this count.
            Text(
                text = "宝箱钥匙：${chest.remainingQuantity}",
                color = TempleTreasurePalette.TextSecondary,
                fontSize = 12.sp,
            )
        }
        // The chevron dims from 0.88 to 0.34 alpha when disabled. It is the only visual change in
        // a disabled row, since the background and border stay the same.
        Text(
            text = "›",
            color = tone.accent.copy(alpha = if (enabled) 0.88f else 0.34f),
            fontSize = 22.sp,
            fontWeight = FontWeight.Black,
        )
    }
}

/**
 * Lists every reward in result.rewards in order, then a full-width button to open the same kind of
 * chest again.
 */
@Composable
private fun OpenResultCard(
    result: TempleTreasureOpenResult,
    busy: Boolean,
    onReopen: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = TempleTreasurePalette.ResultCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        border = BorderStroke(1.dp, TempleTreasurePalette.ResultBorder),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "你打开了一个${result.chestName}",
                color = TempleTreasurePalette.Heading,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "获得：",
                color = TempleTreasurePalette.GoldDeep,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            result.rewards.forEach { reward ->
                OpenRewardRow(reward = reward)
            }
            // Disabled while busy; the disabled colours are dimmed versions of the enabled ones
            // rather than Material defaults.
            Button(
                onClick = onReopen,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
                colors = ButtonDefaults.buttonColors(
                    containerColor = TempleTreasurePalette.TempleRed,
                    contentColor = TempleTreasurePalette.ButtonContent,
                    disabledContainerColor = TempleTreasurePalette.TempleRed.copy(alpha = 0.42f),
                    disabledContentColor = TempleTreasurePalette.ButtonContent.copy(alpha = 0.70f),
                ),
                border = BorderStroke(1.dp, TempleTreasurePalette.ButtonBorder),
            ) {
                // While busy, the label switches to an in-progress text instead of naming the
                // chest.
                Text(if (busy) "开启中…" else "重开一次${result.chestName}")
            }
        }
    }
}

@Composable
private fun OpenRewardRow(reward: TempleTreasureOpenReward) {
    // Only the exact, case-sensitive strings GOLD and EXP count as currency; any other rewardType,
    // including lower-case spellings, is treated as an item.
    val isCurrency = reward.rewardType == "GOLD" || reward.rewardType == "EXP"
    // Currency icons draw at 16dp inside the fixed 26dp box below, while item icons fill it, so
    // the text in every row starts at the same position.
    val iconSize = if (isCurrency) 16.dp else 26.dp
    // Currency lines show grantedQuantity and item lines show quantity. For example, GOLD with
    // grantedQuantity 120 reads as the gold label followed by +120, and an item named X with
    // quantity 3 reads as X×3.
    val text = when (reward.rewardType) {
        "GOLD" -> "金币+${reward.grantedQuantity}"
        "EXP" -> "经验+${reward.grantedQuantity}"
        else -> "${reward.rewardName}×${reward.quantity}"
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(26.dp),
            contentAlignment = Alignment.Center,
        ) {
            OpenRewardImage(reward = reward, modifier = Modifier.size(iconSize))
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = text,
                color = TempleTreasurePalette.TextPrimary,
                fontSize = 13.sp,
            )
            // The discard note appears only when something was discarded and a reason was given; a
            // discardedQuantity of 0 or a blank reason adds nothing.
            if (reward.discardedQuantity > 0L && reward.discardReason.isNotBlank()) {
                Text(
                    text = reward.discardReason,
                    color = TempleTreasurePalette.ErrorText,
                    fontSize = 11.sp,
                )
            }
        }
    }
}

@Composable
private fun OpenRewardImage(reward: TempleTreasureOpenReward, modifier: Modifier) {
    // Branches on the same rewardType strings as OpenRewardRow. The two currencies use bundled
    // drawables, and every other type loads reward.imageUrl.
    when (reward.rewardType) {
        "EXP" -> Image(
            painter = painterResource(Res.drawable.ui_jing_yan),
            contentDescription = reward.rewardName,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
        "GOLD" -> Image(
            painter = painterResource(Res.drawable.ui_jin_bi),
            contentDescription = reward.rewardName,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
        else -> TempleTreasureRemoteImage(
            imageUrl = reward.imageUrl,
            contentDescription = reward.rewardName,
            modifier = modifier,
        )
    }
}

@Composable
private fun TempleTreasureRemoteImage(
    imageUrl: String,
    contentDescription: String,
    modifier: Modifier,
) {
    // A URL that is empty or whitespace-only skips the async loader and draws the bundled
    // placeholder directly.
    if (imageUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // The same placeholder is given as both the placeholder and the error painter, so a
        // pending or failed load looks the same as a missing URL.
        TownAsyncImage(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}

/**
 * Nothing here clears the error; the card goes away only when a later state has error set to null.
 */
@Composable
private fun ErrorCard(message: String, onRetry: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = TempleTreasurePalette.ErrorCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        border = BorderStroke(1.dp, TempleTreasurePalette.ErrorBorder),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(message, color = TempleTreasurePalette.ErrorText, fontSize = 13.sp)
            OutlinedButton(
                onClick = onRetry,
                border = BorderStroke(1.dp, TempleTreasurePalette.ErrorBorder),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = TempleTreasurePalette.TempleRed,
                ),
            ) { Text("重新加载") }
        }
    }
}
