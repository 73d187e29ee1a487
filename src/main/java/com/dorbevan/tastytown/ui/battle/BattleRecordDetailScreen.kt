/*
 * Renders the detail page for one battle record from a page state object, and hands loading,
 * navigation and player-name clicks to an actions object. When the screen enters composition it
 * calls onEnter with the record id, and it calls onLeave when it leaves; back presses, the top-bar
 * arrow and the bottom button all go through onNavigateUp. The body is a lazy list that shows a
 * loading card, the result and judge cards, or an error card, and the return button comes last in
 * every case. A remembered counter steps the judge comments into view for records that ask for it,
 * then reports the animation as consumed. One skin value carries the colors that every card draws
 * with.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRankChangeUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordOutcome
import com.dorbevan.tastytown.ui.battle.contract.BattleRewardUi
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeAspectPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentSection
import com.dorbevan.tastytown.ui.battle.state.BattleRecordDetailPageState
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import kotlinx.coroutines.delay

/**
 * Reads everything it draws from state, so it only shows a record after actions has filled
 * state.currentRecord in answer to onEnter. The recordId parameter is used only in that onEnter
 * call.
 */
@Composable
internal fun BattleRecordDetailScreen(
    recordId: String,
    state: BattleRecordDetailPageState,
    actions: BattleRecordDetailPageActions
) {
    // Every card and strip below takes its colors from this one value, so a palette change belongs
    // here. It is built again on each recomposition from fixed literals, so the result is the same
    // each time.
    val skin = BattleRecordSkin(
        pageBase = Color(0xFFFFEFD8),
        pageBrush = Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFC680),
                Color(0xFFFFB36A),
                Color(0xFFFFEFD8)
            )
        ),
        spotlightBrush = Brush.radialGradient(
            colors = listOf(
                Color(0xFFFFF1D0).copy(alpha = 0.46f),
                Color.Transparent
            ),
            radius = 760f
        ),
        topBarColor = Color(0xFFC8792D),
        topBarBrush = Brush.verticalGradient(
            colors = listOf(
                Color(0xFFE8A45A),
                Color(0xFFC8792D).copy(alpha = 0.58f),
                Color.Transparent
            )
        ),
        cardBg = Color(0xFFFFFAF1),
        cardStroke = Color(0x2A000000),
        titleFg = Color(0xFF6F3A12),
        mainFg = Color(0xFF3C2A1F),
        subFg = Color(0xFF6C584A),
        hintFg = Color(0xFF8F4F1D),
        dishPillBg = Color(0xFFFFEFD6),
        dishPillFg = Color(0xFF7A4318),
        tagBg = Color(0xFFFFE5C1),
        tagFg = Color(0xFF7A4318),
        vsFg = Color(0xFFB5482B),
        backBtnBg = Color(0xFFE78E31),
        backBtnFg = Color.White
    )

    // Null while loading, after a failure, or before onEnter has produced a record; the code below
    // treats null as having no comments.
    val detail = state.currentRecord
    val judgeComments = detail?.judgeRound?.comments.orEmpty()
    // Keyed on the record id, so a different record gets a fresh counter. It starts at 0 when the
    // record asks for animation, so comments do not flash before the effect begins counting.
    // Otherwise it starts at the full count. For example, an animated record with 3 comments
    // starts at 0, and a plain one starts at 3.
    val revealedJudgeCount = remember(detail?.recordId) {
        mutableIntStateOf(if (detail?.judgeCommentsAnimated == true) 0 else judgeComments.size)
    }

    // Keyed on Unit, so it runs once per entry into composition; a new recordId passed while the
    // screen stays composed does not call onEnter again.
    LaunchedEffect(Unit) {
        actions.onEnter(recordId)
    }

    // Paired with the onEnter effect above, so actions sees one leave for each entry.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    // Always enabled, so a system back press takes the same onNavigateUp path as the top-bar and
    // bottom buttons, and the lambda reports the press as handled.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Reveals the judge comments one at a time when the record asks for the animation.
    LaunchedEffect(detail?.recordId, detail?.judgeCommentsAnimated, judgeComments.size) {
        // The effect restarts whenever the record id, the animation flag or the comment count
        // changes, and a restart cancels a loop still in its delays. With no record there is
        // nothing to reveal.
        if (detail == null) {
            revealedJudgeCount.intValue = 0
            return@LaunchedEffect
        }
        if (detail.judgeCommentsAnimated) {
            // Resetting before the loop makes a restarted effect count up from zero instead of
            // from a partial value.
            revealedJudgeCount.intValue = 0
            for (i in 0 until judgeComments.size) {
                // Each comment appears 80 ms after the previous one. For 3 comments the counter
                // reads 1, 2 and 3 at about 80, 160 and 240 ms.
                delay(80L)
                revealedJudgeCount.intValue = i + 1
            }
            // Reached only after the whole loop finishes. If the user leaves partway, cancellation
            // skips this call, so the record keeps its flag and the comments animate again on the
            // next visit.
            actions.onJudgeCommentsAnimationConsumed(detail.recordId)
        } else {
            // Non-animated records show every comment at once. This is also the value left in
            // place if the flag turns false after the consume call restarts the effect.
            revealedJudgeCount.intValue = judgeComments.size
        }
    }

    // The surface base color shows through wherever the gradients below are transparent.
    Surface(color = skin.pageBase) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTopBar(
                title = "赛厨详情",
                onBackClick = actions::onNavigateUp,
                showBottomDivider = false,
                backgroundColor = skin.topBarColor,
                backgroundBrush = skin.topBarBrush
            )

            // Draws in layers: the vertical page gradient, then a full-size box with the radial
            // spotlight over it, then the list on top of both.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(skin.pageBrush),
                contentAlignment = Alignment.TopStart
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(skin.spotlightBrush)
                )

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Loading takes priority over everything else. Record cards appear only when
                    // there is no error and a record exists. Any other case, including no error
                    // with a null record, falls through to the error card, which then shows its
                    // default message.
                    if (state.loading) {
                        item { LoadingCard(skin = skin) }
                    } else if (state.error == null && detail != null) {
                        // Both record cards read the same detail. The judge card also reads the
                        // counter, so each step of the reveal recomposes only this item's content.
                        item { ResultRewardCard(detail = detail, skin = skin, actions = actions) }
                        item {
                            JudgeCommentCard(
                                round = detail.judgeRound,
                                revealedJudgeCount = revealedJudgeCount.intValue,
                                skin = skin
                            )
                        }
                    } else {
                        item { ErrorCard(error = state.error, skin = skin) }
                    }

                    // Added after whichever branch ran, so the user can always leave, even while
                    // loading or after an error.
                    item {
                        PrimaryBottomReturn(
                            text = "返回",
                            bg = skin.backBtnBg,
                            fg = skin.backBtnFg,
                            onClick = actions::onNavigateUp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks, from top to bottom: the linked headline, score and time, an optional energy line, the
 * rank strip, the base rewards and the VIP section. Visibility depends on show flags, on whether
 * the lists are empty, on inlineRewards and on the outcome.
 */
@Composable
private fun ResultRewardCard(
    detail: BattleRecordDetailUi,
    skin: BattleRecordSkin,
    actions: BattleRecordDetailPageActions
) {
    // Remembered without keys, so both name links share one style object across recompositions.
    val nameLinkStyles = remember {
        TextLinkStyles(
            style = SpanStyle(
                color = BattleLobbyPalette.GoldDeep.copy(alpha = 0.95f),
                fontWeight = FontWeight.ExtraBold
            )
        )
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, skin.cardStroke, RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Builds side A, the separator, side B, then the outcome text. Each side has its own
            // tag so the two link annotations stay distinct, and both forward the clicked restId
            // to onClickPlayerName.
            val headline = buildAnnotatedString {
                appendBattlePlayerName(
                    name = detail.sideAName,
                    restId = detail.sideARestId,
                    tag = "BATTLE_DETAIL_SIDE_A",
                    styles = nameLinkStyles,
                    onClick = { restId -> actions.onClickPlayerName(restId) }
                )
                append(" VS ")
                appendBattlePlayerName(
                    name = detail.sideBName,
                    restId = detail.sideBRestId,
                    tag = "BATTLE_DETAIL_SIDE_B",
                    styles = nameLinkStyles,
                    onClick = { restId -> actions.onClickPlayerName(restId) }
                )
                append("，")
                append(detail.outcomeText)
            }

            Text(
                text = headline,
                color = skin.titleFg,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The two sides' scores are joined with a colon after the label, so scores 3 and 1
                // read as 3:1.
                Text(
                    text = "比分:${detail.sideAScore}:${detail.sideBScore}",
                    color = skin.mainFg,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = detail.battleTimeText,
                    color = skin.subFg,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // The energy line is hidden unless its show flag is set, even when its text is not
            // empty.
            if (detail.energyChange.show) {
                Text(
                    text = detail.energyChange.text,
                    color = skin.mainFg.copy(alpha = 0.9f),
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            RankChangeStrip(rankChange = detail.rankChange, skin = skin)

            // Three cases. Any base rewards show as a flow. An empty list in non-inline mode shows
            // an explicit none line. An empty list in inline mode shows nothing here at all.
            if (detail.baseRewards.isNotEmpty()) {
                RewardFlow(prefix = "获得：", rewards = detail.baseRewards, skin = skin)
            } else if (!detail.inlineRewards) {
                Text(
                    text = "获得：无",
                    color = skin.mainFg,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // The hint is skipped when blank, so whitespace-only text takes no row.
            if (detail.rewardHintText.isNotBlank()) {
                Text(
                    text = detail.rewardHintText,
                    color = skin.hintFg,
                    fontSize = 12.5.sp
                )
            }

            // In inline mode the VIP section follows whether base rewards exist. Otherwise it
            // appears only for a win. For example, inline with no base rewards shows no VIP
            // section, and non-inline with a loss shows none either, even when VIP rewards exist.
            val showVip = if (detail.inlineRewards) {
                detail.baseRewards.isNotEmpty()
            } else {
                detail.outcome == BattleRecordOutcome.Win
            }

            if (showVip) {
                // Extra rewards take priority. The guide text is shown only when there are no
                // extras and the text is not blank; with neither, the VIP section stays empty.
                if (detail.vipExtraRewards.isNotEmpty()) {
                    RewardFlow(prefix = "您是VIP用户，额外获得：", rewards = detail.vipExtraRewards, skin = skin)
                } else if (detail.vipGuideText.isNotBlank()) {
                    Text(
                        text = detail.vipGuideText,
                        color = skin.hintFg,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Appends one side's name to the headline in one of three forms. The literal "我" is written as
 * plain text whatever its restId is. A restId of 0 or less gives the bare name, with no brackets
 * and no link. Any other name is wrapped in 【】 and made clickable.
 */
private fun AnnotatedString.Builder.appendBattlePlayerName(
    name: String,
    restId: Long,
    tag: String,
    styles: TextLinkStyles,
    onClick: (Long) -> Unit
) {
    if (name == "我") {
        append("我")
        return
    }
    if (restId <= 0L) {
        append(name)
        return
    }
    // The lambda captures restId, so a click on name X with restId 12 calls onClick(12), whatever
    // the tag is.
    val link = LinkAnnotation.Clickable(
        tag = tag,
        styles = styles,
        linkInteractionListener = { onClick(restId) }
    )
    // Only the bracketed text sits inside the link, so the separators appended around it by the
    // caller are not clickable.
    withLink(link) {
        append("【$name】")
    }
}

/**
 * Lays out a strip in two rows and three columns. Both rows use weight 1, a fixed 86 dp slot, then
 * weight 1, so the result icon sits above resultText and the before and after values sit under the
 * title and main text.
 */
@Composable
private fun RankChangeStrip(
    rankChange: BattleRankChangeUi,
    skin: BattleRecordSkin
) {
    // The whole strip is dropped when it is not flagged to show, or when its main text is blank,
    // even if the other fields have values.
    if (!rankChange.show || rankChange.mainText.isBlank()) return

    // UP and ENTER use green, OUT and DOWN use red, and any other direction falls back to the skin
    // hint color. The same accent tints the background at 8% alpha, the border at 22% alpha, and
    // both main and result text.
    val accent = when (rankChange.direction) {
        "UP", "ENTER" -> Color(0xFF2D8A45)
        "OUT", "DOWN" -> Color(0xFFC44D35)
        else -> skin.hintFg
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(accent.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
            .border(1.dp, accent.copy(alpha = 0.22f), RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A blank title falls back to a fixed label, so the left column is never empty.
            RankChangeTextSlot(
                text = rankChange.title.ifBlank { "排名变化" },
                color = skin.subFg,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                alignment = Alignment.CenterStart,
                modifier = Modifier.weight(1f)
            )
            Box(
                modifier = Modifier.width(86.dp),
                contentAlignment = Alignment.Center
            ) {
                // The same bundled drawable serves as both placeholder and error image.
                TownAsyncImage(
                    url = rankChange.resultIconUrl,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            }
            RankChangeTextSlot(
                text = rankChange.mainText,
                color = accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
                alignment = Alignment.CenterEnd,
                modifier = Modifier.weight(1f)
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Blank before and after values fall back to one fixed label, so a record that enters
            // or leaves the ranking still shows a value in both columns.
            RankChangeTextSlot(
                text = rankChange.beforeText.ifBlank { "未入榜" },
                color = skin.mainFg,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
                alignment = Alignment.CenterStart,
                modifier = Modifier.weight(1f)
            )
            RankChangeTextSlot(
                text = rankChange.resultText,
                color = accent,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Black,
                alignment = Alignment.Center,
                modifier = Modifier.width(86.dp)
            )
            RankChangeTextSlot(
                text = rankChange.afterText.ifBlank { "未入榜" },
                color = skin.mainFg,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
                alignment = Alignment.CenterEnd,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * The caller's modifier sets the slot's width or weight, and the alignment places one line of text
 * inside it. Text that is too long is cut with an ellipsis rather than wrapping, so the three
 * columns stay level.
 */
@Composable
private fun RankChangeTextSlot(
    text: String,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    alignment: Alignment,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun RewardFlow(
    prefix: String,
    rewards: List<BattleRewardUi>,
    skin: BattleRecordSkin
) {
    // Wraps onto new lines when the prefix and cells do not fit, with 4 dp between lines; every
    // child is centered vertically in its line.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = prefix,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 2.dp),
            color = skin.mainFg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Each cell except the last gets 6 dp of trailing space. With 3 rewards, indices 0 and 1
        // get 6 dp and index 2, the lastIndex, gets none.
        rewards.forEachIndexed { index, reward ->
            RewardCell(
                reward = reward,
                skin = skin,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = if (index < rewards.lastIndex) 6.dp else 0.dp)
            )
        }
    }
}

@Composable
private fun RewardCell(
    reward: BattleRewardUi,
    skin: BattleRecordSkin,
    modifier: Modifier = Modifier
) {
    // Only three known codes map to bundled icons; any other code gives null, which sends the cell
    // to the image URL or the placeholder below.
    val rewardLocal = when (reward.rewardCode) {
        "PRESTIGE" -> Res.drawable.ui_huo_yue_du
        "EXP" -> Res.drawable.ui_jing_yan
        "GOLD" -> Res.drawable.ui_jin_bi
        else -> null
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon source is chosen in order: bundled icon for a known code, remote image when the
        // URL is not blank, else the bundled placeholder. Every path uses a 16 dp image labeled
        // with the reward name.
        if (rewardLocal != null) {
            androidx.compose.foundation.Image(
                painter = painterResource(rewardLocal),
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp)
            )
        } else if (reward.imageUrl.isNotBlank()) {
            TownAsyncImage(
                url = reward.imageUrl,
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp),
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64)
            )
        } else {
            androidx.compose.foundation.Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp)
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        // Name and amount are joined with a plus sign, so amount 5 renders as the name followed by
        // +5.
        Text(
            text = "${reward.name}+${reward.amount}",
            color = skin.mainFg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Wraps the shared judge comment section in a standard card. The revealed count is passed straight
 * through, so the section decides how many comments are visible during the animation.
 */
@Composable
private fun JudgeCommentCard(
    round: BattleJudgeRoundUi,
    revealedJudgeCount: Int,
    skin: BattleRecordSkin
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, skin.cardStroke, RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The palette is built positionally from the skin, so the argument order must match the
        // palette constructor. The aspect palette is a fixed set of six colors that the skin does
        // not cover.
        BattleJudgeCommentSection(
            round = round,
            revealedJudgeCount = revealedJudgeCount,
            palette = BattleJudgeCommentPalette(
                skin.titleFg,
                skin.mainFg,
                skin.subFg,
                skin.dishPillBg,
                skin.dishPillFg,
                skin.tagBg,
                skin.tagFg,
                skin.vsFg,
                BattleJudgeAspectPalette(
                    Color(0xFFC44D35),
                    Color(0xFFB87512),
                    Color(0xFFB13F78),
                    Color(0xFF3D7CBE),
                    Color(0xFF4E8A32),
                    Color(0xFF8F4F1D)
                )
            ),
            modifier = Modifier.padding(12.dp)
        )
    }
}

/**
 * A static card shown while state.loading is true; it reads nothing from the record.
 */
@Composable
private fun LoadingCard(
    skin: BattleRecordSkin
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, skin.cardStroke, RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 26.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "正在加载比赛详情…",
                color = skin.mainFg,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Shown both for a reported error and for no error with no record. A null error falls back to a
 * fixed default message under the same title.
 */
@Composable
private fun ErrorCard(
    error: String?,
    skin: BattleRecordSkin
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, skin.cardStroke, RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "记录不可用",
                color = skin.titleFg,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = error ?: "比赛记录不存在或已过期",
                color = skin.mainFg,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
