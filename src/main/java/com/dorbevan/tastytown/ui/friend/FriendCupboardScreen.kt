/*
 * Renders a screen for opening drawers in a friend's cupboard, driven entirely by a
 * FriendCupboardUiState, with every tap forwarded to FriendCupboardActions. FriendCupboardScreen
 * passes the target to the actions, calls onEnter when it enters composition and onLeave when it
 * leaves, and keeps a clock that ticks once a second so CabinetCell can show cooldown countdowns
 * and override each slot's status. The body stacks an intro card with stamina and batch-flip
 * controls, a four-column slot grid, one status or result panel chosen by priority, and three
 * navigation buttons. No composable here changes the state; loading, errors and results all arrive
 * through the state object.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.plainText
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_lock
import com.dorbevan.tastytown.resources.ui_unlock
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.towntext.TownText
import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetSlotUi
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetStatus
import com.dorbevan.tastytown.ui.friend.contract.canFlipAt
import com.dorbevan.tastytown.ui.friend.state.FriendCupboardUiState
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import kotlin.time.Clock
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource

@Composable
internal fun FriendCupboardScreen(
    targetRestId: Long,
    initialFriendName: String?,
    state: FriendCupboardUiState,
    actions: FriendCupboardActions
) {
    // Keyed on cabinetSlots, so a new slot list resets the clock to the current time instead of
    // keeping a stale reading. Every cell compares its cooldown against this one shared value.
    val nowMillisState = remember(state.cabinetSlots) {
        mutableLongStateOf(Clock.System.now().toEpochMilliseconds())
    }

    // Tick once per second while any slot is still cooling down.
    LaunchedEffect(state.cabinetSlots) {
        // The loop refreshes the clock first and then decides whether to stop, so the final tick
        // after the last cooldown ends is still written and the cells leave countdown mode. A slot
        // with a null cooldown counts as 0 and never keeps the loop alive. For example, with one
        // slot cooling down until now + 2,500 ms, the loop ticks at about 0, 1 and 2 seconds and
        // exits on the tick at 3 seconds. A new slot list cancels this effect and starts it again.
        while (true) {
            nowMillisState.longValue = Clock.System.now().toEpochMilliseconds()
            if (state.cabinetSlots.none { (it.cooldownUntilMillis ?: 0L) > nowMillisState.longValue }) break
            delay(1_000)
        }
    }

    // This runs on every recomposition, not once, so each change of targetRestId or initialFriendName
    // reaches configureTarget. Effects launch only after composition is applied, so this call
    // always comes before onEnter.
    actions.configureTarget(targetRestId, initialFriendName)

    // The Unit key runs onEnter once for each entry into composition. Later changes to
    // targetRestId or initialFriendName reach the actions only through configureTarget above and
    // do not call onEnter again.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }

    // onLeave runs when the screen leaves composition. It pairs with the onEnter call above.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    // The system back gesture goes through the same onNavigateUp as the top bar's back button, so
    // both exits behave the same way.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFFFF7E9)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTopBar(
                title = "翻柜",
                onBackClick = actions::onNavigateUp,
                backgroundColor = Color(0xFFFFF0D8)
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Flipping is blocked only while the state reports loading. The intro card and the
                // grid get the same flag.
                CupboardIntroCard(
                    friendName = state.friendName,
                    flipsEnabled = !state.loading,
                    onSupplement = actions::onSupplementStamina,
                    onFlipAll = actions::onFlipAllCabinets
                )

                // Loading is checked before error, so when both are set and no slots exist yet,
                // only the loading message shows. Either of these first two branches replaces the
                // grid. Once slots exist, the grid is always drawn and an error moves to the panel
                // below it.
                when {
                    state.loading && state.cabinetSlots.isEmpty() -> {
                        ResultSection(title = "橱柜状态", message = "正在打开好友橱柜...", content = null)
                    }

                    state.error != null && state.cabinetSlots.isEmpty() -> {
                        ResultSection(title = "橱柜状态", message = state.error, content = null)
                    }

                    else -> {
                        // drawerCount always equals the number of slots, so the prompt's count
                        // matches the cells drawn.
                        CabinetGridSection(
                            drawerCount = state.cabinetSlots.size,
                            slots = state.cabinetSlots,
                            flipsEnabled = !state.loading,
                            nowMillis = nowMillisState.longValue,
                            onClickSlot = actions::onFlipCabinet
                        )
                        // Shows at most one panel, in this priority: an error, then a batch flip
                        // in progress, then a single flip in progress, then the latest single
                        // result, then the latest batch content. If none of these is set, nothing
                        // appears below the grid.
                        when {
                            state.error != null -> {
                                ResultSection(title = "橱柜状态", message = state.error, content = null)
                            }

                            state.batchFlipping -> {
                                ResultSection(title = "翻柜状态", message = "正在一键翻柜...", content = null)
                            }

                            state.flippingSlotNo != null -> {
                                ResultSection(
                                    title = "翻柜状态",
                                    message = "正在打开第" + state.flippingSlotNo + "个柜子...",
                                    content = null
                                )
                            }

                            state.latestResult != null -> {
                                // A slotNo of 0 or less gives the generic result title. A positive
                                // slotNo puts that number in the title.
                                val result = state.latestResult
                                ResultSection(
                                    title = if (result.slotNo > 0) "第" + result.slotNo + "个柜子结果" else "翻柜结果",
                                    message = result.message,
                                    content = result.messageContent
                                )
                            }

                            // Passes both plain text and rich content. ResultSection draws the
                            // content and ignores the message whenever content is non-null.
                            state.latestBatchContent != null -> {
                                ResultSection(
                                    title = "翻柜结果",
                                    message = state.latestBatchContent.plainText(),
                                    content = state.latestBatchContent
                                )
                            }
                        }
                    }
                }

                BottomActionsSection(
                    onNextFriend = actions::onFlipNextFriendCupboard,
                    onBackRestaurant = actions::onReturnFriendRestaurant,
                    onBackList = actions::onReturnFriendList
                )
            }
        }
    }
}

@Composable
private fun CupboardIntroCard(
    friendName: String,
    flipsEnabled: Boolean,
    onSupplement: () -> Unit,
    onFlipAll: () -> Unit
) {
    // Stamina and VIP level come from the composition-local global state, not from the screen
    // state. Any vipLevel above 0 counts as VIP and switches the batch button's colours and label.
    val globalState = LocalGlobalUiState.current
    val stamina = globalState.stamina
    val vipLevel = globalState.vipLevel
    val isVip = vipLevel > 0

    val shape = RoundedCornerShape(16.dp)
    val buttonShape = RoundedCornerShape(999.dp)
    
    val primaryColor = MaterialTheme.colorScheme.primary
    val onPrimaryColor = MaterialTheme.colorScheme.onPrimary
    
    // Non-VIP users get muted grey colours and a label that offers VIP, so the same button serves
    // as an upsell.
    val oneKeyBg = if (isVip) Color(0xFFFFCD7A) else Color(0xFFD7D2C8)
    val oneKeyText = if (isVip) Color(0xFF5A2B11) else Color(0xFF746C60)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFF1F1EF))
            .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.14f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "『" + friendName + "』的橱柜",
            color = Color(0xFF4D2D11),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFF8C6A47).copy(alpha = 0.12f))
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "体力:" + stamina,
                color = Color(0xFF5C3B1B),
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Clip,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(6.dp))
            Box(
                modifier = Modifier
                    .height(24.dp)
                    .clip(buttonShape)
                    .background(primaryColor)
                    .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.2f), buttonShape)
                    .clickable(role = Role.Button, onClick = onSupplement)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "补充",
                    color = onPrimaryColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }

            // The weighted spacer pushes the batch button to the right edge, whatever width the
            // stamina text takes.
            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .height(30.dp)
                    .clip(buttonShape)
                    .background(oneKeyBg)
                    .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.2f), buttonShape)
                    .clickable(enabled = !isVip || flipsEnabled, role = Role.Button, onClick = onFlipAll)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (isVip) "一键翻柜" else "开通VIP一键翻柜",
                    color = oneKeyText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
private fun CabinetGridSection(
    drawerCount: Int,
    slots: List<FriendCabinetSlotUi>,
    flipsEnabled: Boolean,
    nowMillis: Long,
    onClickSlot: (Int) -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White.copy(alpha = 0.9f))
            .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.14f), shape)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // maxLines 2 with an ellipsis keeps the prompt from growing the card when the count has
        // many digits.
        Text(
            text = "你蹑手蹑脚地打开橱柜的门,竟然有" + drawerCount + "个抽屉,你要开哪一个呢?",
            color = Color(0xFF5C3B1B),
            fontSize = 13.sp,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // Slots are laid out four per row in list order. Each cell's click passes its slotNo, not
        // its position in the list, to onClickSlot.
        slots.chunked(4).forEach { rowSlots ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowSlots.forEach { slot ->
                    CabinetCell(
                        slot = slot,
                        nowMillis = nowMillis,
                        flipsEnabled = flipsEnabled,
                        modifier = Modifier.weight(1f),
                        onClick = { onClickSlot(slot.slotNo) }
                    )
                }
                // Pads a short final row with weighted spacers so its cells keep the same width as
                // full rows. For example, 10 slots give rows of 4, 4 and 2, and the last row gets
                // 2 spacers.
                repeat(4 - rowSlots.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun CabinetCell(
    slot: FriendCabinetSlotUi,
    nowMillis: Long,
    flipsEnabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(10.dp)
    // The result is positive milliseconds while a cooldown is still running. It is null when there
    // is no cooldown or when it has already passed. For example, until = 10,000 and now = 7,600
    // gives 2,400, while now = 10,000 gives null.
    val cooldownRemainingMillis = slot.cooldownUntilMillis
        ?.minus(nowMillis)
        ?.takeIf { it > 0L }
    // A running cooldown always shows as Flipped, whatever slot.status says. After that, canFlipAt
    // decides whether to show Flippable, and only then does the slot's own status apply. Because
    // nowMillis ticks, a slot switches on screen when its cooldown ends, with no new state needed.
    val displayStatus = when {
        cooldownRemainingMillis != null -> FriendCabinetStatus.Flipped
        slot.canFlipAt(nowMillis) -> FriendCabinetStatus.Flippable
        else -> slot.status
    }
    // A flipped slot shows its result image only when one exists, and otherwise the base image. A
    // flippable slot prefers its flippable image and falls back to the base image when that is
    // blank. A disabled slot always shows the base image.
    val displayImageUrl = when {
        displayStatus == FriendCabinetStatus.Flipped && slot.resultImageUrl.isNotBlank() -> slot.resultImageUrl
        displayStatus == FriendCabinetStatus.Flippable -> slot.flippableImageUrl.ifBlank { slot.imageUrl }
        else -> slot.imageUrl
    }
    // A flipped slot reads differently depending on flippedByMe: one label when the user flipped
    // it and another when someone else did.
    val statusText = when (displayStatus) {
        FriendCabinetStatus.Flippable -> "可翻"
        FriendCabinetStatus.Flipped -> if (slot.flippedByMe) "已翻" else "已被翻"
        FriendCabinetStatus.Disabled -> "不可翻"
    }

    val statusColor = when (displayStatus) {
        FriendCabinetStatus.Flippable -> Color(0xFF228B59)
        FriendCabinetStatus.Flipped -> Color(0xFF6D6D6D)
        FriendCabinetStatus.Disabled -> Color(0xFF8A2F15)
    }

    Box(
        modifier = modifier
            .height(84.dp)
            .clip(shape)
            .background(Color(0xFFFFF8ED))
            .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.16f), shape)
            .clickable(enabled = flipsEnabled, role = Role.Button, onClick = onClick)
            .padding(6.dp)
    ) {
        // A translucent tint over the whole cell, layered under the image, marks the display
        // status by colour.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(shape)
                .background(
                    color = when (displayStatus) {
                        FriendCabinetStatus.Flippable -> Color(0x3322A65E)
                        FriendCabinetStatus.Flipped -> Color(0x33969696)
                        FriendCabinetStatus.Disabled -> Color(0x44A45844)
                    }
                )
        )

        // A blank URL skips the network loader and draws the placeholder directly. The same
        // placeholder also serves as the loader's placeholder and error image.
        if (displayImageUrl.isNotBlank()) {
             TownAsyncImage(
                url = displayImageUrl,
                contentDescription = "橱柜" + slot.slotNo,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(46.dp),
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64)
            )
        } else {
             Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = "橱柜" + slot.slotNo,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(46.dp)
            )
        }

        // The unlock icon appears only on a flipped slot with no running cooldown. While a
        // countdown shows, the corner icon is left out. Disabled slots get the lock icon, and
        // flippable slots get no icon.
        val statusIconRes = when (displayStatus) {
            FriendCabinetStatus.Flippable -> null
            FriendCabinetStatus.Flipped -> if (cooldownRemainingMillis == null) Res.drawable.ui_unlock else null
            FriendCabinetStatus.Disabled -> Res.drawable.ui_lock
        }

        if (statusIconRes != null) {
            Image(
                painter = painterResource(statusIconRes),
                contentDescription = statusText,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(14.dp)
            )
        }

        // The countdown badge is drawn only while cooldownRemainingMillis is non-null. It
        // disappears on the first tick after the cooldown ends.
        cooldownRemainingMillis?.let { remainingMillis ->
            Text(
                text = formatCabinetCooldown(remainingMillis),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xE66B5235))
                    .padding(horizontal = 3.dp, vertical = 1.dp),
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp,
                softWrap = false,
                maxLines = 1
            )
        }

        Text(
            text = statusText,
            modifier = Modifier.align(Alignment.BottomStart),
            color = statusColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

private fun formatCabinetCooldown(remainingMillis: Long): String {
    // Adding 999 before dividing rounds up to whole seconds, so a badge never shows zero while
    // time remains. For example, 1,001 ms becomes 2 s and 59,500 ms becomes 60 s, shown as 1
    // minute 0 seconds.
    val totalSeconds = (remainingMillis + 999L) / 1000L
    // From one hour up, only hours and minutes appear and the seconds are dropped. For example,
    // 3,725 s shows as 1 hour 2 minutes. Below an hour, minutes and seconds appear, so 125 s shows
    // as 2 minutes 5 seconds.
    return if (totalSeconds >= 3_600L) {
        "${totalSeconds / 3_600L}时${(totalSeconds % 3_600L) / 60L}分"
    } else {
        "${totalSeconds / 60L}分${totalSeconds % 60L}秒"
    }
}

@Composable
private fun ResultSection(
    message: String,
    content: TownTextContentDto? = null,
    title: String = "翻柜结果"
) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White.copy(alpha = 0.82f))
            .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.15f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Color(0xFF6B4D34),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Rich content takes precedence. The message is drawn only when content is null, so
        // callers that pass both get the TownText rendering.
        if (content != null) {
            TownText(
                content = content,
                style = TextStyle(
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            )
        } else {
            Text(
                text = message,
                color = Color(0xFF4A301B),
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
    }
}

@Composable
private fun BottomActionsSection(
    onNextFriend: () -> Unit,
    onBackRestaurant: () -> Unit,
    onBackList: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // All three buttons share one full-width style and differ only in text and colours. Each
        // one simply forwards to the matching action.
        BottomActionButton(
            text = "翻下一个好友橱柜",
            bg = Color(0xFFFFCD7A),
            fg = Color(0xFF5A2B11),
            onClick = onNextFriend
        )
        BottomActionButton(
            text = "返回好友餐厅",
            bg = Color(0xFFE7F2FF),
            fg = Color(0xFF184C7F),
            onClick = onBackRestaurant
        )
        BottomActionButton(
            text = "返回好友列表",
            bg = Color(0xFFEAE7E2),
            fg = Color(0xFF4E4A43),
            onClick = onBackList
        )
    }
}

@Composable
private fun BottomActionButton(
    text: String,
    bg: Color,
    fg: Color,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(12.dp)
    // The role and the fixed 42 dp height make each whole row a single button target, with the
    // label centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, Color(0xFF8C6A47).copy(alpha = 0.16f), shape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
