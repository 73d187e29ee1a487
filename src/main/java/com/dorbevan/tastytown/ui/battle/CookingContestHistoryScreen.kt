/*
 * Renders a screen of past cooking contest seasons: a top bar, a lazily built list of season cards
 * and a pager bar beneath it, all driven by a CookingContestHistoryUiState. The entry composable
 * calls onEnter when the screen enters composition and onLeave when it leaves, then hands the
 * state to the content, which stacks the list above the pager. The list builder shows either a
 * loading, error or empty status card, or one keyed entry per issue. Each season card shows a
 * header, a row per zone champion and the player's result panel; the panel's row colors come from
 * the label text, and its claim button appears only for an unclaimed reward. Page changes and back
 * presses are passed on to CookingContestHistoryActions, and new data arrives as a new state.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import com.dorbevan.tastytown.ui.battle.shared.CookingContestTrophyIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_marker_star12
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryChampionUi
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryMyResultUi
import com.dorbevan.tastytown.ui.battle.shared.CookingContestRoundRewardSummary
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.widthIn

@Composable
fun CookingContestHistoryScreen(
    state: CookingContestHistoryUiState,
    actions: CookingContestHistoryActions
) {
    // Keyed on Unit, so onEnter runs once when the screen enters composition, not on each
    // recomposition with a new state.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // onDispose fires when the screen leaves composition, so each onEnter is matched by one
    // onLeave.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }
    // Back presses go to onNavigateUp, the same action as the top bar's back button; the block
    // ends with true as its result.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // Starts hidden and is revealed once after the first composition.
    val listVisible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        listVisible.value = true
    }
    // Clamps to at least one page so the pager never shows zero pages; e.g. totalPages 0 becomes
    // 1, and with page 1 all four pager buttons are disabled because 1 > 1 and 1 < 1 are both
    // false.
    val totalPages = state.totalPages.coerceAtLeast(1)
    Surface(color = CookingContestPalette.StageTop) {
        CookingContestHistoryScreenContent(
            actions = actions,
            state = state,
            totalPages = totalPages,
            listVisible = listVisible
        )
    }
}

/**
 * Bordered, rounded card for one season; the border uses the same 18dp shape as the Surface, so
 * the stroke follows the clipped corners. The three callbacks are only passed through to the card
 * body.
 */
@Composable
internal fun SeasonArchiveCard(
    issue: CookingContestHistoryIssueUi,
    onChampionClick: (Long, String) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, CookingContestPalette.CardStroke, shape),
        shape = shape,
        color = CookingContestPalette.CardBg
    ) {
        SeasonArchiveCardContent(issue, onChampionClick, onClaimReward, onClaimRoundReward)
    }
}

// Card body: the season header, one row per zone champion, then the player's own result panel.
@Composable
private fun SeasonArchiveCardContent(
    issue: CookingContestHistoryIssueUi,
    onChampionClick: (Long, String) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
) {
    // Parts sit 10dp apart inside 12dp padding; champions are drawn in list order, and an empty
    // champion list leaves the header directly above the result panel.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        SeasonArchiveHeader(iconUrl = issue.iconUrl, issueName = issue.issueName, statDateText = issue.statDateText)
        issue.champions.forEach { ArchiveChampionRow(champion = it, onChampionClick = onChampionClick) }
        ArchiveMyResultPanel(result = issue.myResult, onClaimReward = onClaimReward, onClaimRoundReward = onClaimRoundReward)
    }
}

/**
 * Header row: the trophy icon beside a column with the season name over its date line, which uses
 * the weak text color slightly faded.
 */
@Composable
private fun SeasonArchiveHeader(
    iconUrl: String,
    issueName: String,
    statDateText: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CookingContestTrophyIcon(iconUrl = iconUrl)
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(text = issueName, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold, color = CookingContestPalette.TextStrong)
            Text(text = statDateText, style = MaterialTheme.typography.bodySmall, color = CookingContestPalette.TextWeak.copy(alpha = 0.92f))
        }
    }
}

/**
 * Pager strip with a one-line summary on the left and four fixed-width buttons on the right.
 * pageIndex is treated as one-based: first and previous are enabled only above page 1, next and
 * last only below totalPages.
 */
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
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = CookingContestPalette.CardStroke.copy(alpha = 0.9f),
                shape = shape,
            ),
        shape = shape,
        color = CookingContestPalette.CardBg.copy(alpha = 0.94f),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the total season count, the page size and page/total; e.g. 23 seasons, size
            // 10, page 2 of 3 ends in 2/3. weight(1f) gives the text the width the four 44dp
            // buttons leave, and maxLines = 1 keeps it on one line.
            Text(
                text = "共${totalSeasons}届 · 每页$pageSize · $pageIndex/$totalPages",
                modifier = Modifier.weight(1f),
                color = CookingContestPalette.TextMid,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
            )
            HistoryPagerButton(text = "首页", enabled = pageIndex > 1, onClick = onFirstPage, modifier = Modifier.width(44.dp))
            HistoryPagerButton(text = "上页", enabled = pageIndex > 1, onClick = onPrevPage, modifier = Modifier.width(44.dp))
            HistoryPagerButton(text = "下页", enabled = pageIndex < totalPages, onClick = onNextPage, modifier = Modifier.width(44.dp))
            HistoryPagerButton(text = "末页", enabled = pageIndex < totalPages, onClick = onLastPage, modifier = Modifier.width(44.dp))
        }
    }
}

/**
 * Small text button that dims when disabled: its background, border and text each switch to lower
 * alpha values.
 */
@Composable
private fun HistoryPagerButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)
    // clip comes before background, so the fill and the click feedback follow the 8dp corners;
    // clickable(enabled = false) ignores taps on a disabled button.
    Box(
        modifier = modifier
            .height(34.dp)
            .clip(shape)
            .background(if (enabled) Color.White.copy(alpha = 0.86f) else Color.White.copy(alpha = 0.30f))
            .border(
                1.dp,
                if (enabled) CookingContestPalette.CardStroke.copy(alpha = 0.95f)
                else CookingContestPalette.CardStroke.copy(alpha = 0.55f),
                shape
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (enabled) CookingContestPalette.TextMid else CookingContestPalette.TextWeak.copy(alpha = 0.48f),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Full-width placeholder card with centered text, used by the list builder for the loading, error
 * and empty states.
 */
@Composable
internal fun HistoryStatusCard(text: String) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(CookingContestPalette.CardBg, shape)
            .border(1.dp, CookingContestPalette.CardStroke, shape)
            .padding(horizontal = 14.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = CookingContestPalette.TextWeak,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * One zone's row: the zone label tag, then either the champion's avatar, name and star marker, or
 * the zone's empty text.
 */
@Composable
private fun ArchiveChampionRow(
    champion: CookingContestHistoryChampionUi,
    onChampionClick: (Long, String) -> Unit,
) {
    val rowShape = RoundedCornerShape(12.dp)
    val zoneShape = RoundedCornerShape(8.dp)
    // Accent colors of the area label, chosen by area code
    val accent =
        when (champion.areaCode) {
            "ROOKIE" ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x26FFCB88),
                    zoneBorder = Color(0x5FC47A1F),
                    zoneText = Color(0xFF7E4A13L),
                )
            "ADVANCED" ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x24FFD18C),
                    zoneBorder = Color(0x5FCA8230),
                    zoneText = Color(0xFF8A4E17L),
                )
            else ->
                ArchiveZoneAccent(
                    zoneBg = Color(0x20FFE3AF),
                    zoneBorder = Color(0x5FCC9542),
                    zoneText = Color(0xFF84551AL),
                )
        }
    // A row counts as having a champion only when the flag is set, restId is positive and restName
    // is not blank; e.g. hasChampion true with restId 0 still draws the empty text and is not
    // clickable.
    val hasChampion =
        champion.hasChampion && champion.restId > 0L && champion.restName.isNotBlank()
    // Remembered so the clickable keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Vertical padding is 1dp with a champion, where the 44dp avatar sets the row height, and 8dp
    // around the lone empty text otherwise.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(rowShape)
            .background(if (hasChampion) Color(0x14FFFFFF) else Color(0x0EFFFFFF), rowShape)
            .border(1.dp, CookingContestPalette.CardStroke, rowShape)
            .then(
                if (hasChampion) {
                    // indication = null removes the press ripple; a click hands restId and
                    // restName to onChampionClick.
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) { onChampionClick(champion.restId, champion.restName) }
                } else {
                    // Rows without a champion get no click handling.
                    Modifier
                },
            )
            .padding(horizontal = 10.dp, vertical = if (hasChampion) 1.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The zone tag has a fixed 64dp width, so champion content starts at the same x position
        // in every row; the area name is limited to one line.
        Box(
            modifier = Modifier
                .width(64.dp)
                .clip(zoneShape)
                .background(accent.zoneBg, zoneShape)
                .border(1.dp, accent.zoneBorder, zoneShape)
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = champion.areaName,
                color = accent.zoneText,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Spacer(Modifier.width(8.dp))
        if (hasChampion) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    TownAvatar(
                        avatarUrl = champion.avatarUrl,
                        avatarFrameUrl = champion.avatarFrameUrl,
                        size = 44.dp,
                    )
                }
                // The name takes the remaining width and ends in an ellipsis when it is too long.
                Text(
                    text = champion.restName,
                    color = CookingContestPalette.ChampionName,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 5.dp),
                )
            }
            Spacer(Modifier.width(8.dp))
            // graphicsLayer draws the star at 94% scale and 90% alpha without changing its 13dp
            // layout box, so it appears about 12.2dp wide.
            Image(
                painter = painterResource(Res.drawable.ui_marker_star12),
                contentDescription = null,
                modifier = Modifier
                    .size(13.dp)
                    .graphicsLayer {
                        alpha = 0.9f
                        scaleX = 0.94f
                        scaleY = 0.94f
                    },
                contentScale = ContentScale.Fit,
            )
        } else {
            // The empty text sets no maxLines, so it can wrap onto several lines.
            Text(
                text = champion.emptyText,
                color = CookingContestPalette.TextWeak,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Background, border and text colors for a zone tag; one instance is built per row from the area
 * code.
 */
private data class ArchiveZoneAccent(
    val zoneBg: Color,
    val zoneBorder: Color,
    val zoneText: Color,
)

/**
 * Panel for the player's own result; its tinted border comes from the border modifier, while the
 * Surface's own border parameter is null.
 */
@Composable
private fun ArchiveMyResultPanel(
    result: CookingContestHistoryMyResultUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit
) {
    val panelShape = RoundedCornerShape(12.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0x66D59A36), panelShape),
        shape = panelShape,
        color = Color(0x24FFF0C2),
        border = null
    ) {
        ArchiveMyResultPanelContent(
            result = result,
            onClaimReward = onClaimReward,
            onClaimRoundReward = onClaimRoundReward
        )
    }
}

/**
 * Reward line; its "奖励" label matches neither named case in archiveResultAccent, so it gets the
 * default color set.
 */
@Composable
private fun ArchiveRewardRow(reward: CookingContestClaimRewardUi) {
    val accent = archiveResultAccent("奖励")
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        ArchiveResultMarker(accent.marker)
        Text(
            text = "奖励",
            modifier = Modifier.width(34.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = accent.label
        )
        // With no reward, the hint text is shown in place of the reward text when present.
        Text(
            text = if (reward.rewardStatus == "NONE" && reward.hintText.isNotBlank()) reward.hintText else reward.rewardText,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            color = accent.value
        )
    }
}

/**
 * Labelled result line; the label picks the colors, and maxLines caps the value, which ends in an
 * ellipsis when it overflows.
 */
@Composable
private fun ArchiveMyResultRow(
    label: String,
    value: String,
    maxLines: Int = 1
) {
    val accent = archiveResultAccent(label)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        ArchiveResultMarker(accent.marker)
        // The label column is fixed at 34dp, the same width as in ArchiveRewardRow, so values in
        // both kinds of row start at one x position.
        Text(
            text = label,
            modifier = Modifier.width(34.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = accent.label
        )
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            color = accent.value
        )
    }
}

/**
 * Thin colored bar before each label; the 999dp corner radius rounds the 3x14dp box into a pill,
 * and the 2dp top padding lowers it within a top-aligned row.
 */
@Composable
private fun ArchiveResultMarker(color: Color) {
    Box(
        modifier = Modifier
            .padding(top = 2.dp)
            .width(3.dp)
            .height(14.dp)
            .background(color, RoundedCornerShape(999.dp))
    )
}

private data class ArchiveResultAccent(
    val marker: Color,
    val label: Color,
    val value: Color
)

/**
 * Picks colors by exact label text: "赛区" and "战绩" each have their own set, and any other label,
 * including the reward row's, gets the default set.
 */
private fun archiveResultAccent(label: String): ArchiveResultAccent = when (label) {
    "赛区" -> ArchiveResultAccent(
        marker = Color(0xFF3E9D91),
        label = Color(0xFF347F75),
        value = Color(0xFF225F58)
    )

    "战绩" -> ArchiveResultAccent(
        marker = Color(0xFFD39A36),
        label = Color(0xFF94651E),
        value = Color(0xFF71470D)
    )

    else -> ArchiveResultAccent(
        marker = Color(0xFF4B91BD),
        label = Color(0xFF467892),
        value = Color(0xFF285F80)
    )
}

/**
 * Key for a lazy list item. issueNo alone has to tell the issues on one page apart, and it lets
 * Compose keep each card's item state with its issue when the page content changes.
 */
private fun stableKey(issue: CookingContestHistoryIssueUi): Any {
    return issue.issueNo
}

// Content of the "my result" panel: a header with the claim button, then either
// the player's result rows or a note that they did not take part.
@Composable
private fun ArchiveMyResultPanelContent(
    result: CookingContestHistoryMyResultUi,
    onClaimRoundReward: (Long) -> Unit,
    onClaimReward: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(18.dp)
                    .background(Color(0xFFD28A2F), RoundedCornerShape(999.dp)),
            )
            Text(
                text = "我的参赛结果",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall,
                color = CookingContestPalette.TextStrong,
                fontWeight = FontWeight.ExtraBold,
            )
            // The claim button appears only for status UNCLAIMED, even when the player did not
            // take part; claimEnabled then decides whether it can be tapped and gives it a dimmer
            // background when false. A tap passes rewardId.
            if (result.reward.rewardStatus == "UNCLAIMED") {
                FlatPillButton(
                    text = result.reward.claimButtonText,
                    height = 26.dp,
                    enabled = result.reward.claimEnabled,
                    bg = if (result.reward.claimEnabled) CookingContestPalette.Accent else Color(0x66C98528),
                    onClick = { onClaimReward(result.reward.rewardId) },
                )
            }
        }

        // Participants see area, result, the round reward summary and the reward line, in that
        // order; claims from the round reward summary go to onClaimRoundReward.
        if (result.participated) {
            ArchiveMyResultRow(label = "赛区", value = result.areaName)
            ArchiveMyResultRow(label = "战绩", value = result.resultText)
            CookingContestRoundRewardSummary(
                reward = result.roundReward,
                onClaim = onClaimRoundReward,
            )
            ArchiveRewardRow(reward = result.reward)
        } else {
            // Non-participants see a fixed two-line note instead of the result rows.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0x10FFFFFF))
                    .border(
                        width = 1.dp,
                        color = CookingContestPalette.CardStroke,
                        shape = RoundedCornerShape(10.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "本届未参赛",
                    color = CookingContestPalette.TextMid,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = "继续报名参赛可在此查看历史成绩",
                    color = CookingContestPalette.TextWeak,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

// Fills the history list: loading, error and empty placeholders, or one entry per issue.
private fun LazyListScope.buildCookingContestHistoryList(
    state: CookingContestHistoryUiState,
    listScope: ColumnScope,
    listVisible: MutableState<Boolean>,
    actions: CookingContestHistoryActions,
) {
    // Branches are checked in order: a loading state with no items wins over an error, and once
    // items exist, loading and loadError are ignored and the items are listed. E.g. loading true
    // with loadError set and no items shows the loading card.
    when {
        state.loading && state.items.isEmpty() -> {
            // Fixed text shown while the first items are loading.
            item { HistoryStatusCard(text = "\u6b63\u5728\u52a0\u8f7d\u5f80\u5c4a\u8d5b\u51b5") }
        }

        // The error text itself becomes the card's message.
        state.loadError.isNotBlank() && state.items.isEmpty() -> {
            item {
                HistoryStatusCard(text = state.loadError)
            }
        }

        state.items.isEmpty() -> {
            item { HistoryStatusCard(text = "\u6682\u65e0\u5f80\u5c4a\u8d5b\u51b5") }
        }

        else -> {
            // Keys come from stableKey. LazyColumn throws if two items share a key, so the key must
            // be unique within a page.
            val content = CookingContestHistoryItemContent(state.items, listScope, listVisible, actions)
            // The content object is built once per call of this builder and is invoked with the
            // item scope and index for each row the list composes.
            items(count = state.items.size, key = { stableKey(state.items[it]) }) { index ->
                content.invoke(this, index)
            }
        }
    }
}

/**
 * Lays out the top bar above a tinted area, where the list fills the height left above the pager
 * bar.
 */
@Composable
private fun CookingContestHistoryScreenContent(
    actions: CookingContestHistoryActions,
    state: CookingContestHistoryUiState,
    totalPages: Int,
    listVisible: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back callback is remembered per actions instance, so the same function object is
        // reused until actions changes; the pager callbacks below are handled the same way.
        CommonTopBar(
            title = "往届赛况",
            onBackClick = remember(actions) { actions::onNavigateUp },
            showBottomDivider = false,
            backgroundColor = CookingContestPalette.TopBarBase,
            backgroundBrush = CookingContestPalette.topBarBrush()
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(CookingContestPalette.StageMid.copy(alpha = 0.25f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all the height not used by the spacer and the pager, which
            // keeps the pager at the bottom; the 20dp bottom padding leaves room after the last
            // card.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    start = 12.dp,
                    top = 10.dp,
                    end = 12.dp,
                    bottom = 20.dp
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // this@Column passes the surrounding Column's scope on to the item content.
                buildCookingContestHistoryList(
                    state = state,
                    listScope = this@Column,
                    listVisible = listVisible,
                    actions = actions
                )
            }

            Spacer(Modifier.height(8.dp))

            // page, pageSize and total come straight from state; only totalPages is the clamped
            // value.
            HistoryPagerBar(
                pageIndex = state.page,
                totalPages = totalPages,
                pageSize = state.pageSize,
                totalSeasons = state.total,
                onFirstPage = remember(actions) { actions::firstPage },
                onPrevPage = remember(actions) { actions::previousPage },
                onNextPage = remember(actions) { actions::nextPage },
                onLastPage = remember(actions) { actions::lastPage },
                modifier = Modifier.padding(
                    start = 12.dp,
                    end = 12.dp,
                    bottom = 12.dp
                )
            )
        }
    }
}
