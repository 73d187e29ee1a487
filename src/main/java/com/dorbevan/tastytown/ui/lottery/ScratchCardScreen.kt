/*
 * Shows one scratch-card page built from a ScratchCardUiState, and sends user actions and
 * lifecycle events to ScratchCardActions. ScratchCardScreen picks the unavailable, loaded, loading
 * or error view, and reports enter, leave and back events. ScratchCardPageContent loads the base
 * card image into a remembered painter and reports success or failure with onAssetsPrepared. It
 * then fetches the reward icons in parallel. From submitting, settled-error, session, batch, asset
 * and balance state it works out one blocking reason, an optional secondary action and the primary
 * label. The other composables only draw what they are given.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.LocalPlatformContext
import coil3.compose.asPainter
import coil3.size.Size

import com.dorbevan.tastytown.core.image.loadTownImage
import com.dorbevan.tastytown.core.image.TownImages
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_help
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_yuan_bao
import com.dorbevan.tastytown.resources.ui_yuan_bao_ji_fen
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.lottery.actions.ScratchCardActions
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardConsumeUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardPageUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRewardResultUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardSessionUi
import com.dorbevan.tastytown.ui.lottery.dialogs.ScratchCardInfoDialog
import com.dorbevan.tastytown.ui.lottery.state.ScratchCardUiState
import com.dorbevan.tastytown.ui.theme.TtPalette

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

/**
 * Top-level entry point. It owns no state of its own; everything it shows comes from state, and
 * every event goes out through actions.
 */
@Composable
fun ScratchCardScreen(
    state: ScratchCardUiState,
    actions: ScratchCardActions,
) {
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition, so onEnter is called once per visit.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with the enter effect: onLeave runs when the screen leaves composition, whatever the
    // reason.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }
    // Back presses are handed to onNavigateUp instead of being left to the default handling.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }
    // The dialog is drawn on top of whichever page state is showing. Retry calls openInfoDialog
    // again, so a failed load is requested the same way as the first open. Before the page loads,
    // the card name is empty.
    if (state.infoDialogVisible) {
        ScratchCardInfoDialog(
            cardName = state.page?.cardName.orEmpty(),
            loading = state.infoLoading,
            error = state.infoError,
            info = state.info,
            onDismiss = actions::closeInfoDialog,
            onRetry = actions::openInfoDialog,
        )
    }
    val page = state.page
    // Without an open session, a card that is flagged unavailable or whose batch is not active cannot be played.
    val unavailable = state.session == null && (state.unavailable || (page != null && page.batchStatus != "ACTIVE"))
    // Remembered unconditionally, so the scroll position survives recompositions even while the
    // unavailable layout, which doesn't scroll, is showing.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTopBar(title = page?.cardName ?: "刮刮卡", onBackClick = actions::onNavigateUp)
        // The unavailable view drops verticalScroll because a scrolling column measures its
        // children with unbounded height, and Arrangement.Center could not then center the
        // message.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(if (unavailable) Modifier else Modifier.verticalScroll(scrollState))
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = if (unavailable) Arrangement.Center else Arrangement.spacedBy(12.dp),
            horizontalAlignment = if (unavailable) Alignment.CenterHorizontally else Alignment.Start,
        ) {
            if (unavailable) {
                ScratchCardUnavailableState(actions::returnToLottery)
            } else when {
                // A loaded page wins over the loading flag. A reload that sets loading while page
                // is still present keeps the old content on screen instead of the "加载中"
                // placeholder.
                page != null -> ScratchCardPageContent(
                    page = page,
                    session = state.session,
                    submitting = state.submitting,
                    assetsReady = state.assetsReady,
                    assetsError = state.assetsError,
                    assetReloadToken = state.assetReloadToken,
                    settledResultError = state.settledResultError,
                    actions = actions,
                )
                // Shown only on first load, when there is no page yet.
                state.loading -> CompactPageState("刮刮卡加载中…")
                else -> {
                    // Reached when there is no page and loading is false: the load failed. A
                    // missing error message falls back to a generic one.
                    CompactPageState(
                        message = state.error ?: "刮刮卡加载失败",
                        actionText = "重新加载",
                        onAction = actions::retryPage,
                    )
                    TextButton(onClick = actions::returnToLottery) {
                        Text("返回小镇抽奖")
                    }
                }
            }
            // The bottom gap only applies to the scrolling layout; in the centered layout it would
            // push the message off center.
            if (!unavailable) {
                Spacer(Modifier.height(14.dp))
            }
        }
    }
}

/**
 * Full-screen message for a card that can't be played, with a single button back to the lottery.
 * Its width is capped at 340dp so the text wraps on wide screens.
 */
@Composable
private fun ScratchCardUnavailableState(onReturnToLottery: () -> Unit) {
    Column(
        modifier = Modifier
            .widthIn(max = 340.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Text(
            text = "这张刮刮卡暂时无法参与，去小镇抽奖看看其他玩法吧。",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
            fontSize = 14.sp,
            lineHeight = 22.sp,
            textAlign = TextAlign.Center,
        )
        Button(
            onClick = onReturnToLottery,
            modifier = Modifier
                .widthIn(min = 200.dp)
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = TtPalette.orangeDeep,
                contentColor = Color.White,
            ),
        ) {
            Text(
                text = "返回小镇抽奖",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Body of a loaded page. It prepares the card artwork and draws the card, the info card, the
 * result summary and the action bar. Whether the primary button works is decided here, from a
 * fixed list of conditions checked in order.
 */
@Composable
private fun ScratchCardPageContent(
    page: ScratchCardPageUi,
    session: ScratchCardSessionUi?,
    submitting: Boolean,
    assetsReady: Boolean,
    assetsError: Boolean,
    assetReloadToken: Long,
    settledResultError: String?,
    actions: ScratchCardActions,
) {
    val context = LocalPlatformContext.current
    val imageLoader = TownImages.imageLoader(context)
    // Removes blank URLs and the base image (which is loaded on its own), then drops duplicates.
    // Example: ["a", "", "base", "a", "b"] with baseImageUrl "base" gives ["a", "b"]. The result
    // is only recomputed when its two inputs change.
    val displayIconUrls = remember(page.preloadIconUrls, page.baseImageUrl) {
        page.preloadIconUrls
            .asSequence()
            .filter { it.isNotBlank() && it != page.baseImageUrl }
            .distinct()
            .toList()
    }
    // The holder is recreated when the card, the config version or the base URL changes, so a
    // different card never briefly shows the previous painter.
    val preparedBase = remember(page.cardCode, page.configVersion, page.baseImageUrl) {
        mutableStateOf<Painter?>(null)
    }
    // Runs again when any page dimension or icon list changes, or when assetReloadToken changes on
    // its own. The token is the only key here that doesn't describe the page itself.
    LaunchedEffect(
        page.cardCode,
        page.configVersion,
        page.baseImageUrl,
        page.imageWidth,
        page.imageHeight,
        displayIconUrls,
        assetReloadToken,
    ) {
        // Clearing first hides the old card while the new image loads, because the card surface
        // below is composed only when a painter is present.
        preparedBase.value = null
        // A blank base URL skips loading and counts as failed, so assets are reported as not
        // prepared.
        val loadedBase = if (page.baseImageUrl.isNotBlank()) {
            imageLoader.loadTownImage(
                context = context,
                url = page.baseImageUrl,
                size = Size(page.imageWidth, page.imageHeight),
            )?.asPainter(context)
        } else {
            null
        }
        // The painter is stored before readiness is reported. Once the state says assets are
        // ready, the card can already be drawn.
        preparedBase.value = loadedBase
        // Readiness depends on the base image alone; the icon loads below don't affect it.
        actions.onAssetsPrepared(success = loadedBase != null)
        // Loads all icons in parallel and waits for every one before the effect finishes; the
        // results are not used here. If one load throws, coroutineScope cancels the others and
        // passes the failure on, after readiness has already been reported.
        coroutineScope {
            displayIconUrls.forEach { url ->
                launch {
                    // Each icon is requested at a fixed 96×96 size, whatever size it is later
                    // drawn at.
                    imageLoader.loadTownImage(
                        context = context,
                        url = url,
                        size = Size(96, 96),
                    )
                }
            }
        }
    }
    val baseCard = preparedBase.value
    // Until the base painter exists, no card is drawn; only the info card and the action bar show.
    if (baseCard != null) {
        // The aspect ratio comes from the page's pixel size. Example: 750×1000 gives 0.75, so at
        // the 460dp width cap the card is about 613dp tall.
        Surface(
            modifier = Modifier
                .widthIn(max = 460.dp)
                .fillMaxWidth()
                .aspectRatio(page.imageWidth / page.imageHeight.toFloat()),
            shape = RoundedCornerShape(26.dp),
            color = Color.Transparent,
            shadowElevation = 8.dp,
        ) {
            // session may be null here: the card can be drawn before any scratch has started.
            ScratchCardCard(
                ui = session,
                onRevealOnce = actions::onRevealOnce,
                baseCard = baseCard,
                imageWidth = page.imageWidth,
                imageHeight = page.imageHeight,
                regionSpecs = page.regions,
            )
        }
    }
    // The info card's loading line follows submitting, the same flag that disables the primary
    // button.
    InfoCard(
        consume = page.consume,
        loading = submitting,
        pageFooterText = page.pageFooterText,
        onHelp = actions::openInfoDialog,
    )
    // The summary appears only once the session is revealed; while an unfinished session is open
    // it stays hidden.
    if (session != null && session.revealed) {
        ScratchResultSummary(session = session)
    }
    // An open session that hasn't been revealed blocks a new draw; page.incompleteHintText
    // explains why.
    val hasUnfinishedSession = session != null && !session.revealed
    // The first matching condition wins, and null means the primary button is enabled. Example:
    // batch "EXHAUSTED" while assets are still loading shows the exhausted message, not the
    // loading one, because batch checks come first.
    val disabledReason = when {
        submitting -> "正在处理本次刮奖，请稍候"
        !settledResultError.isNullOrBlank() -> settledResultError
        hasUnfinishedSession -> page.incompleteHintText
        page.batchStatus == "DRAFT" -> "当前批次备货中，暂不可刮卡"
        page.batchStatus == "EXHAUSTED" -> "本批刮刮卡已全部刮完"
        page.batchStatus == "OFFLINE" -> "当前刮刮卡已下线"
        // Catches any batchStatus other than the three named above and "ACTIVE".
        page.batchStatus != "ACTIVE" -> "活动状态异常，请返回后重试"
        // A load error is checked before the plain not-ready case, so a failed load doesn't look
        // like one still in progress.
        !assetsReady && assetsError -> "卡面素材加载失败，请重新加载"
        !assetsReady -> "卡面素材加载中，请稍候"
        // Enabled only when the balance covers the cost. Example: remainingCount 2 with quantity 2
        // passes; 1 with quantity 2 gives "…不足，需要2张".
        page.consume.remainingCount < page.consume.quantity -> {
            "${page.consume.goodsName}不足，需要${page.consume.quantity}张"
        }
        else -> null
    }
    // A label paired with its callback, or null for no secondary button. Buying is offered only
    // when the batch is active, assets are ready, no session is open and the balance falls short
    // of the cost. A settled error or an asset failure takes precedence.
    val secondaryAction = when {
        !settledResultError.isNullOrBlank() -> "返回列表" to actions::onNavigateUp
        !assetsReady && assetsError -> "重新加载素材" to actions::retryAssets
        page.batchStatus == "ACTIVE" &&
            assetsReady &&
            !hasUnfinishedSession &&
            page.consume.remainingCount < page.consume.quantity -> {
            "获取${page.consume.goodsName}" to actions::purchaseConsumeGoods
        }
        else -> null
    }
    // The label follows the same priority as disabledReason, with two exceptions. Submitting shows
    // a fixed processing label, and a settled error shows a fixed return prompt instead of its own
    // message. Once a revealed session has no blocking reason, the label switches to
    // repeatActionText.
    val primaryText = when {
        submitting -> "处理中…"
        !settledResultError.isNullOrBlank() -> "本次已结算，请返回列表"
        disabledReason != null -> disabledReason
        session?.revealed == true -> page.repeatActionText
        else -> page.actionText
    }
    // The primary button always calls draw, but it is clickable only when disabledReason is null.
    ScratchActionBar(
        enabled = disabledReason == null,
        primaryText = primaryText,
        secondaryText = secondaryAction?.first,
        onSecondary = secondaryAction?.second,
        onPrimary = actions::draw,
    )
}

/**
 * Placeholder card for the loading and error states. The action button appears only when both a
 * label and a callback are given.
 */
@Composable
private fun CompactPageState(
    message: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.surface,
        tonalElevation = 1.dp,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = message,
                color = colors.onSurface.copy(alpha = 0.75f),
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
            if (actionText != null && onAction != null) {
                Surface(
                    modifier = Modifier.clickableNoIndication(onClick = onAction, role = Role.Button),
                    shape = RoundedCornerShape(10.dp),
                    color = TtPalette.orangeDeep.copy(alpha = 0.10f),
                ) {
                    Text(
                        text = actionText,
                        modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                        color = TtPalette.orangeDeep,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Any resultType other than "WIN" is titled as no prize, and only a win shows prizeTierName. When
 * rewardResults is empty, a short no-reward line takes the place of the chips.
 */
@Composable
private fun ScratchResultSummary(session: ScratchCardSessionUi) {
    val colors = MaterialTheme.colorScheme
    val title = if (session.resultType == "WIN") "刮奖结果 · ${session.prizeTierName}" else "刮奖结果 · 未中奖"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFFF2DE),
        border = BorderStroke(1.dp, Color(0xFFE6B875).copy(alpha = 0.46f)),
        tonalElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = if (session.resultType == "WIN") TtPalette.orangeDeep else colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            if (session.rewardResults.isEmpty()) {
                Text(
                    text = "本次未获得奖励",
                    color = colors.onSurface.copy(alpha = 0.68f),
                    fontSize = 12.5.sp,
                )
            } else {
                // FlowRow wraps chips onto new lines when they don't fit in one row.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    session.rewardResults.forEach { reward ->
                        ScratchRewardChip(reward = reward)
                    }
                }
            }
        }
    }
}

/**
 * Shows the granted amount. A second line appears only when discardedQuantity is above zero,
 * giving the expected and the discarded counts. Example: expected 5, granted 3, discarded 2 shows
 * "×3" then "应发5，未发2". The chip is capped at 220dp wide.
 */
@Composable
private fun ScratchRewardChip(reward: ScratchCardRewardResultUi) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.widthIn(max = 220.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFFFE8C5).copy(alpha = 0.72f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            ScratchRewardIcon(reward = reward)
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = "${reward.name} ×${reward.grantedQuantity}",
                    color = colors.onSurface,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                if (reward.discardedQuantity > 0L) {
                    Text(
                        text = "应发${reward.expectedQuantity}，未发${reward.discardedQuantity}",
                        color = TtPalette.orangeDeep,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

@Composable
private fun ScratchRewardIcon(reward: ScratchCardRewardResultUi) {
    // Four resource codes map to bundled drawables; any other code, null, falls through to loading
    // iconUrl.
    val resource = when (reward.resourceCode) {
        "YUANBAO_POINTS" -> Res.drawable.ui_yuan_bao_ji_fen
        "YUANBAO" -> Res.drawable.ui_yuan_bao
        "EXP" -> Res.drawable.ui_jing_yan
        "GOLD" -> Res.drawable.ui_jin_bi
        else -> null
    }
    if (resource != null) {
        Image(
            painter = painterResource(resource),
            contentDescription = reward.name,
            modifier = Modifier.size(if (reward.resourceCode == "GOLD") 16.dp else 22.dp),
        )
    } else {
        // The same placeholder drawable is used while loading and when the load fails.
        TownAsyncImage(
            url = reward.iconUrl,
            contentDescription = reward.name,
            modifier = Modifier.size(22.dp),
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}

/**
 * Shows the consumable balance on the left, and the per-draw cost and a help icon on the right.
 * The help icon opens the rules dialog.
 */
@Composable
private fun InfoCard(
    consume: ScratchCardConsumeUi,
    loading: Boolean,
    pageFooterText: String,
    onHelp: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFFF7E9),
        border = BorderStroke(1.dp, Color(0xFFE5C68F).copy(alpha = 0.42f)),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "${consume.goodsName}:${consume.remainingCount}",
                    color = colors.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The weighted spacer takes the free width, pushing the cost and help icon to the
                // right edge.
                Spacer(Modifier.weight(1f))
                Text(
                    text = "消耗:${consume.quantity}张",
                    color = TtPalette.orangeDeep,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Image(
                    painter = painterResource(Res.drawable.ui_help),
                    contentDescription = "帮助",
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(18.dp)
                        .clickableNoIndication(onClick = onHelp, role = Role.Button),
                )
            }
            // A blank footer text draws nothing, so the card's height doesn't change.
            if (pageFooterText.isNotBlank()) {
                Text(
                    text = pageFooterText,
                    color = colors.onSurface.copy(alpha = 0.78f),
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                )
            }
            if (loading) {
                Text(
                    text = "处理中…",
                    color = colors.onSurface.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * The primary button is a Surface with a click modifier and no Material button. When disabled, the
 * click is turned off and the colors are dimmed, but it is still drawn.
 */
@Composable
private fun ScratchActionBar(
    enabled: Boolean,
    primaryText: String,
    secondaryText: String?,
    onSecondary: (() -> Unit)?,
    onPrimary: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.surface,
        tonalElevation = 1.dp,
        shadowElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clickableNoIndication(onClick = onPrimary, enabled = enabled),
                shape = RoundedCornerShape(14.dp),
                color = if (enabled) TtPalette.orangeDeep else colors.outline.copy(alpha = 0.25f),
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Kept to one line with an ellipsis, because the label may be a long disabled
                    // reason.
                    Text(
                        text = primaryText,
                        color = if (enabled) Color.White else colors.onSurface.copy(alpha = 0.55f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Drawn only when both a label and a callback are given.
            if (secondaryText != null && onSecondary != null) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clickableNoIndication(onClick = onSecondary, role = Role.Button),
                    shape = RoundedCornerShape(12.dp),
                    color = Color.Transparent,
                    tonalElevation = 0.dp,
                    shadowElevation = 0.dp,
                    border = BorderStroke(1.dp, TtPalette.orangeDeep.copy(alpha = 0.45f)),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            text = secondaryText,
                            color = TtPalette.orangeDeep,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

// Clickable without a ripple or other press indication.
private fun Modifier.clickableNoIndication(
    onClick: () -> Unit,
    enabled: Boolean = true,
    role: Role? = null,
): Modifier = composed {
    // Remembered inside composed, so each element using this modifier keeps its own interaction
    // source across recompositions; composed is what makes remember usable here.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        enabled = enabled,
        interactionSource = interactionSource,
        indication = null,
        role = role,
        onClick = onClick,
    )
}
