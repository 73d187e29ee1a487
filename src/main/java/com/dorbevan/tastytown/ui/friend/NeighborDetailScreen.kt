/*
 * Renders the detail page for one player's restaurant from a read-only NeighborUiState, and sends
 * every user input to a NeighborDetailActions. NeighborDetailScreen reports entering and leaving
 * the neighbor and routes system back to onBack. It then either shows an unavailable placeholder
 * or hands off to NeighborDetailContent. That content stacks the identity card, the
 * relationship-dependent action row, the classroom card, the activity card and a return button in
 * one scrolling column, then draws whichever dialogs or sheets the state currently flags. Apart
 * from the remembered gradient and scroll position, the screen keeps no state of its own, so each
 * visible change comes from the state object.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.street_new_user
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.friend.shared.UnavailablePlayerContent
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue as CommonIconTitleValue
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.neighbor.state.NeighborIdentityUi
import org.jetbrains.compose.resources.DrawableResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.key
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jin_pai_cai
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_te_se_cai_pu
import com.dorbevan.tastytown.resources.ui_xing_ji
import com.dorbevan.tastytown.ui.friend.shared.ExpandableFriendBadgeWall
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue as sharedIconTitleValue
import com.dorbevan.tastytown.ui.home.shared.LikePill
import com.dorbevan.tastytown.ui.home.shared.StarRow
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.title.shared.TownTitleField
import com.dorbevan.tastytown.ui.friend.shared.FriendNotificationBadge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomJoinDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomStealDialog
import com.dorbevan.tastytown.ui.friend.dialogs.UnblockConfirmDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomCard
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomStudentsSheet

/**
 * Entry composable for the screen; neighborId is the only value read outside state, and it is used
 * solely to announce entry to actions.
 */
@Composable
fun NeighborDetailScreen(
    neighborId: Long,
    expandHonorsOnEnter: Boolean = false,
    state: NeighborUiState,
    actions: NeighborDetailActions
) {
    // Keyed on Unit, so onEnterNeighbor runs once when this call enters composition; a different
    // neighborId passed to the same instance later does not run it again.
    LaunchedEffect(Unit) { actions.onEnterNeighbor(neighborId) }
    // Pairs with the entry effect: dispose() runs when the screen leaves composition, so onLeave
    // fires exactly once per entry, including when the early return below shows the unavailable
    // view.
    DisposableEffect(Unit) {
        object : DisposableEffectResult {
            override fun dispose() {
                actions.onLeave()
            }
        }
    }

    // System back goes to the same onBack as the top bar and the bottom return button, so all
    // three exits behave alike.
    BackHandlerCompat(enabled = true) {
        actions.onBack()
        true
    }

    // 检查状态
    val availability = state.availability
    // Any availability value other than the exact string "AVAILABLE" shows
    // UnavailablePlayerContent instead, and that includes empty text. The effects above are
    // already registered, so enter/leave callbacks still fire for an unavailable player.
    if (availability != "AVAILABLE") {
        UnavailablePlayerContent(
            availability = availability,
            onBack = actions::onBack
        )
        return
    }
    // Built once per composition and passed down, so the page background and the top bar draw the
    // same three-stop vertical gradient without rebuilding the Brush on recomposition.
    val pageBgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFF4E2),
                Color(0xFFFFF0DE),
                Color(0xFFFFF6EC)
            )
        )
    }

    // The Surface supplies the theme background behind the content, and NeighborDetailContent then
    // paints its own gradient over the full size.
    Surface(
        color = MaterialTheme.colorScheme.background
    ) {
        NeighborDetailContent(pageBgBrush, state, actions, expandHonorsOnEnter)
    }
}

/**
 * Turns the raw identity fields into display-ready values (fallback text, status colors, styled
 * dish strings, street icon), then passes them to IdentityCardContent inside the shared card
 * frame.
 */
@Composable
private fun IdentityCard(
    state: NeighborUiState,
    actions: NeighborDetailActions,
    expandHonorsOnEnter: Boolean
) {
    val ui = state.identity
    val heading = MaterialTheme.colorScheme.primary
    val highlightStyle = SpanStyle(color = heading, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val dividerStyle = SpanStyle(color = Color(0xFF6B4D34).copy(alpha = 0.88f), fontWeight = FontWeight.SemiBold)
    // This is the Compose resources map keyed by resource name, so streetCode is looked up as a
    // drawable name.
    val streetDrawableResourceById = Res.allDrawableResources
    // An unknown, empty or unmatched streetCode falls back to the street_new_user drawable, so the
    // street row always has an icon.
    val streetIcon = streetDrawableResourceById[ui.streetCode] ?: Res.drawable.street_new_user

    // 1. 数据缺省值处理
    val ownerDisplayName = ui.ownerName.ifBlank { "小镇玩家" }
    // Blank names and numbers get fixed fallbacks, so a partly filled identity still lays out. For
    // example, a blank chefPowerText shows as "0.0".
    val restaurantDisplayName = ui.restaurantName.ifBlank { "玩家小馆" }
    val prestigeText1 = ui.prestigeText.ifBlank { "0" }
    val chefPowerText1 = ui.chefPowerText.ifBlank { "0.0" }
    // A server-provided status text wins. Only when it is blank is the label derived from
    // operationStatus, where exactly "CLOSED" gives the closed label and any other value,
    // including empty, gives the open label.
    val operationStatusText1 = ui.operationStatusText.ifBlank { 
        if (ui.operationStatus == "CLOSED") "已打烊" else "营业中" 
    }

    // The pill's background and foreground follow the same "CLOSED" test as the fallback label, so
    // a custom status text is still colored by operationStatus.
    val operationStatusBg = if (ui.operationStatus == "CLOSED") {
        Color(0xFFFFD0B8).copy(alpha = 0.98f)
    } else {
        Color(0xFFDFF5D5).copy(alpha = 0.95f)
    }
    val operationStatusFg = if (ui.operationStatus == "CLOSED") {
        Color(0xFF8A2F15)
    } else {
        Color(0xFF216C3A)
    }

    // "左/右" 形式的文本：两侧加粗，分隔符使用柔和样式
    val goldenParts = ui.goldenDishText.split("/")
    // Only the first two pieces around "/" are used. "3/5" shows as "3/5" with bold sides, "a/b/c"
    // drops "c", text with no slash such as "7" renders "7/", and an empty string renders a lone
    // "/".
    val goldenLeft = goldenParts.getOrNull(0)?.trim().orEmpty()
    val goldenRight = goldenParts.getOrNull(1)?.trim().orEmpty()
    // The divider is always appended between the two styled halves, even when one or both halves
    // are empty.
    val goldenDishText1 = buildAnnotatedString {
        withStyle(highlightStyle) {
            append(goldenLeft)
        }
        withStyle(dividerStyle) {
            append("/")
        }
        withStyle(highlightStyle) {
            append(goldenRight)
        }
    }

    // The featured dish text goes through the same split-and-style steps as the golden dish text,
    // with the same edge cases.
    val featuredParts = ui.featuredDishText.split("/")
    val featuredLeft = featuredParts.getOrNull(0)?.trim().orEmpty()
    val featuredRight = featuredParts.getOrNull(1)?.trim().orEmpty()
    val featuredDishText1 = buildAnnotatedString {
        withStyle(highlightStyle) {
            append(featuredLeft)
        }
        withStyle(dividerStyle) {
            append("/")
        }
        withStyle(highlightStyle) {
            append(featuredRight)
        }
    }

    // All formatting is done above, so IdentityCardContent only lays out values. Argument order
    // must match its positional parameter list.
    FriendCardShell {
        IdentityCardContent(
            ui,
            ownerDisplayName,
            operationStatusText1,
            operationStatusBg,
            operationStatusFg,
            restaurantDisplayName,
            state,
            streetIcon,
            prestigeText1,
            chefPowerText1,
            goldenDishText1,
            featuredDishText1,
            expandHonorsOnEnter,
            actions
        )
    }
}

/**
 * Draws the neighbor identity card from the display strings IdentityCard has already formatted;
 * clicks go to actions.
 */
@Composable
private fun IdentityCardContent(
    ui: NeighborIdentityUi,
    ownerDisplayName: String,
    operationStatusText: String,
    operationStatusBg: Color,
    operationStatusFg: Color,
    restaurantDisplayName: String,
    state: NeighborUiState,
    streetIcon: DrawableResource,
    prestigeText: String,
    chefPowerText: String,
    goldenDishText: AnnotatedString,
    featuredDishText: AnnotatedString,
    expandHonorsOnEnter: Boolean,
    actions: NeighborDetailActions,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            TownAvatar(avatarUrl = ui.avatarUrl, avatarFrameUrl = ui.avatarFrameUrl, size = 68.dp)
            // weight(1f) gives this column all the space left after the 68dp avatar. heightIn(min
            // = 64.dp) with SpaceEvenly keeps the name row and the title evenly spread even when
            // the title is short.
            Column(modifier = Modifier.weight(1f).heightIn(min = 64.dp), verticalArrangement = Arrangement.SpaceEvenly) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, false) lets a long owner name shrink and ellipsize on one line,
                    // so the relationship, level and status pills that follow keep their width.
                    Text(
                        modifier = Modifier.weight(1f, false),
                        text = ownerDisplayName,
                        color = Color(0xFF3B2A1B),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(6.dp))
                    IdentityPill(state.relationship)
                    Spacer(Modifier.width(6.dp))
                    // Both pills here get an empty onClick, so they act as labels only. The level
                    // is shown by concatenating "Lv." with ui.level.
                    FlatPillButton(text = "Lv." + ui.level, onClick = {}, height = 28.dp, bg = Color(0xFFFFE4B8), fg = Color(0xFF5A3A1E))
                    Spacer(Modifier.width(6.dp))
                    FlatPillButton(text = operationStatusText, onClick = {}, height = 28.dp, bg = operationStatusBg, fg = operationStatusFg)
                }
                TownTitleField(name = ui.titleText, styleCode = ui.titleStyleCode, modifier = Modifier.fillMaxWidth())
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // fill = false lets the restaurant name take only the width it needs, up to the
            // remaining space, so the identity label stays on the same row.
            IconTitleValue(icon = Res.drawable.ui_can_ting_ming_pian, title = "餐厅:", value = restaurantDisplayName, modifier = Modifier.weight(1f, fill = false))
            ResidentIdentityLabel(ui.identityLabel)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconTitleValue(icon = streetIcon, title = "街道:", value = ui.streetName)
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_huo_yue_du, title = "威望:", value = prestigeText)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            StarRow(starLevel = ui.starLevel, icon = Res.drawable.ui_xing_ji)
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_jing_yan, title = "综合厨力:", value = chefPowerText)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The dish values are already AnnotatedStrings, so they go straight to the shared
            // composable rather than through the local String wrapper.
            sharedIconTitleValue(Res.drawable.ui_jin_pai_cai, "金牌菜:", goldenDishText)
            Spacer(Modifier.weight(1f))
            sharedIconTitleValue(Res.drawable.ui_te_se_cai_pu, "特色菜:", featuredDishText)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            FriendSectionTitle("荣誉")
            Spacer(Modifier.weight(1f))
            FlatPillButton(
                text = "赛厨名片",
                modifier = Modifier.wrapContentWidth(),
                onClick = actions::openBattleChefCard,
                height = 26.dp,
                bg = Color(0xFFFFC07A).copy(alpha = 0.96f),
                border = Color(0xFFC14E00).copy(alpha = 0.16f),
                fg = Color(0xFF7A2F10).copy(alpha = 0.95f)
            )
            Spacer(Modifier.width(8.dp))
            // Liked state and count come from the identity; the click only calls
            // likePlayerRestaurant, and any change to the count must come back through state.
            LikePill(liked = ui.liked, likeCount = ui.likeCount, onClick = { actions.likePlayerRestaurant() })
        }
        // An empty medal list shows a plain placeholder line instead of the badge wall, so the
        // expand flag has no effect until items arrive.
        if (state.medalWallItems.isEmpty()) {
            Text(text = "暂无荣誉", color = Color(0xFF6B4D34).copy(alpha = 0.7f), fontSize = 12.sp)
        } else {
            // Keyed like the friend page, so another neighbor or expand flag starts from defaultExpanded again.
            key(state.neighborId, expandHonorsOnEnter) {
                ExpandableFriendBadgeWall(
                    items = state.medalWallItems,
                    defaultExpanded = expandHonorsOnEnter,
                    onBadgeClick = actions::openMedalDialog,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Thin wrapper that frames the action row in the shared card shell. Its parameters are forwarded
 * positionally in a different order, so the two signatures must be kept in step when either
 * changes.
 */
@Composable
private fun NeighborOpsBar(
    relationship: NeighborRelationship,
    friendApplying: Boolean,
    friendApplyStatus: String,
    blacklistOperating: Boolean,
    canUnblock: Boolean,
    chefBattle: FriendChefBattleStatus,
    onOpenRestaurantDetail: () -> Unit,
    onViewCookware: () -> Unit,
    onOpenBattleHall: () -> Unit,
    onViewFriendDetail: () -> Unit,
    onAddFriend: () -> Unit,
    onRemoveBlacklist: () -> Unit,
    onBattle: () -> Unit,
) {
    FriendCardShell {
        neighborOpsBarContent(
            relationship, onOpenRestaurantDetail, onViewCookware, onOpenBattleHall, onViewFriendDetail, chefBattle,
            onBattle, onAddFriend, canUnblock, blacklistOperating, onRemoveBlacklist, friendApplying, friendApplyStatus,
        )
    }
}

/**
 * When the button is enabled, the server text is used, falling back to "切磋" if blank; when
 * disabled, the text is always "不可切磋", whatever the server sent.
 */
private fun chefBattleButtonText(chefBattle: FriendChefBattleStatus): String =
    if (chefBattle.button.enabled) chefBattle.button.text.ifBlank { "切磋" } else "不可切磋"

/**
 * Small rounded pill showing the viewer's relationship to this player.
 */
@Composable
private fun IdentityPill(role: NeighborRelationship) {
    val shape = RoundedCornerShape(6.dp)
    // The when is used as a value, so it must cover every NeighborRelationship. Self and Friend
    // share colors and differ only in text, while Stranger and Blacklisted each get their own
    // pair.
    val (bg, fg, text) = when (role) {
        NeighborRelationship.Self -> Triple(Color(0xFFE6F3FF).copy(alpha = 0.92f), FriendsUiPalette.OpenFg.copy(alpha = 0.92f), "自己")
        NeighborRelationship.Friend -> Triple(Color(0xFFE6F3FF).copy(alpha = 0.92f), FriendsUiPalette.OpenFg.copy(alpha = 0.92f), "好友")
        NeighborRelationship.Stranger -> Triple(Color(0xFFE9EEF6).copy(alpha = 0.92f), Color(0xFF2F4A6A).copy(alpha = 0.92f), "街坊")
        NeighborRelationship.Blacklisted -> Triple(Color(0xFFFFE2E0).copy(alpha = 0.92f), Color(0xFF8A2F15).copy(alpha = 0.92f), "黑名单")
    }
    // Height is fixed by IDENTITY_LABEL_HEIGHT, and the background and 1dp border use the same
    // rounded shape so the border follows the clipped corners.
    Box(
        modifier = Modifier
            .height(IDENTITY_LABEL_HEIGHT)
            .clip(shape)
            .background(bg)
            .border(1.dp, Color.Black.copy(alpha = 0.06f), shape)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text is nudged up by half a dp inside the fixed-height box, with a line height close
        // to the font size, to center it optically.
        Text(
            text = text,
            color = fg,
            fontSize = 11.sp,
            lineHeight = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.offset(y = (-0.5).dp)
        )
    }
}

/**
 * Adapts a plain String to the shared IconTitleValue, which is imported under two aliases and
 * takes an AnnotatedString; the text carries no extra styling.
 */
@Composable
private fun IconTitleValue(
    icon: DrawableResource,
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    CommonIconTitleValue(icon, title, AnnotatedString(value), modifier)
}

/**
 * onLeave runs once, when the effect leaves composition.
 */
private fun NeighborDetailActions.neighborDetailScreenDisposeEffect(
    disposableEffect: DisposableEffectScope
): DisposableEffectResult = disposableEffect.onDispose { onLeave() }

/**
 * Used by the students sheet: it closes the sheet through actions first, then navigates to the
 * chosen learner's restaurant as another NeighborDetail screen.
 */
private fun NeighborDetailActions.openLearnerDetail(learnerRestId: Long) {
    closeClassroomStudentsSheet()
    navigateTo(Screen.NeighborDetail(learnerRestId))
}

// The row of action buttons for a neighbor, chosen by the neighbor's relationship.
@Composable
private fun neighborOpsBarContent(
    relationship: NeighborRelationship,
    onOpenRestaurantDetail: () -> Unit,
    onViewCookware: () -> Unit,
    onOpenBattleHall: () -> Unit,
    onViewFriendDetail: () -> Unit,
    chefBattle: FriendChefBattleStatus,
    onBattle: () -> Unit,
    onAddFriend: () -> Unit,
    canUnblock: Boolean,
    blacklistOperating: Boolean,
    onRemoveBlacklist: () -> Unit,
    friendApplying: Boolean,
    friendApplyStatus: String,
) {
    // Every button gets weight(1f), so the row splits its width evenly among however many buttons
    // the branch emits: three for Self, Friend and Stranger, and two or three for Blacklisted
    // depending on canUnblock.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Relationship alone picks the button set. Cookware appears for every relationship except
        // Blacklisted, and the battle button appears for every relationship except Self.
        when (relationship) {
            NeighborRelationship.Self -> {
                FlatPillButton(
                    text = "餐厅详情",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenRestaurantDetail,
                    height = 32.dp,
                    bg = Color(0xFFE3F1FF).copy(alpha = 0.95f),
                    border = Color(0xFF1B5D8A).copy(alpha = 0.12f),
                    fg = Color(0xFF124A73),
                )

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    bg = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    border = Color(0xFFC14E00).copy(alpha = 0.16f),
                    fg = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                FlatPillButton(
                    text = "赛厨大厅",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenBattleHall,
                    height = 32.dp,
                    bg = Color(0xFFFFD9A1).copy(alpha = 0.95f),
                    border = Color(0xFF6B3F14),
                    fg = Color(0xFF6B3F14),
                )
            }

            NeighborRelationship.Friend -> {
                FlatPillButton(
                    text = "查看好友详情",
                    modifier = Modifier.weight(1f),
                    onClick = onViewFriendDetail,
                    height = 32.dp,
                    bg = Color(0xFFE3F1FF).copy(alpha = 0.95f),
                    border = Color(0xFF1B5D8A).copy(alpha = 0.12f),
                    fg = Color(0xFF124A73),
                )

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    bg = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    border = Color(0xFFC14E00).copy(alpha = 0.16f),
                    fg = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                // The battle button's label and enabled flag both come from chefBattle.button, so
                // a disabled state shows the fixed unavailable text rather than the server label.
                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    bg = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    border = Color(0xFF167D6A).copy(alpha = 0.14f),
                    fg = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }

            // The add-friend button sits in a weighted Box so the notification badge can be drawn
            // over its corner without taking a slot in the row.
            NeighborRelationship.Stranger -> {
                Box(modifier = Modifier.weight(1f)) {
                    // Checks run in order, so an in-flight request shows the applying label even
                    // if the status is already "PENDING" or "INCOMING_PENDING". Any other status,
                    // including empty, shows the add label.
                    val collapsedLabel = when {
                        friendApplying -> "申请中"
                        friendApplyStatus == "PENDING" -> "已申请"
                        friendApplyStatus == "INCOMING_PENDING" -> "处理申请"
                        else -> "加为好友"
                    }
                    // Disabled while a request is in flight or already "PENDING". With
                    // "INCOMING_PENDING" it stays enabled and still calls onAddFriend, with a
                    // label that asks to handle the request.
                    FlatPillButton(
                        text = collapsedLabel,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onAddFriend,
                        height = 32.dp,
                        enabled = !friendApplying && friendApplyStatus != "PENDING",
                        bg = Color(0xFFE2F4E7).copy(alpha = 0.95f),
                        border = Color(0xFF2B6B3C).copy(alpha = 0.12f),
                        fg = Color(0xFF1F5A33),
                    )

                    // Shows a dot when an incoming request is waiting to be handled.
                    FriendNotificationBadge(
                        if (!friendApplying && friendApplyStatus == "INCOMING_PENDING") 1 else 0,
                        4.dp,
                    )
                }

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    bg = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    border = Color(0xFFC14E00).copy(alpha = 0.16f),
                    fg = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    bg = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    border = Color(0xFF167D6A).copy(alpha = 0.14f),
                    fg = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }

            // For a blacklisted player the add-friend button is shown but always disabled, so
            // onAddFriend cannot be reached from this branch.
            NeighborRelationship.Blacklisted -> {
                FlatPillButton(
                    text = "加为好友",
                    modifier = Modifier.weight(1f),
                    onClick = onAddFriend,
                    height = 32.dp,
                    enabled = false,
                    bg = Color(0xFFE2F4E7).copy(alpha = 0.95f),
                    border = Color(0xFF2B6B3C).copy(alpha = 0.12f),
                    fg = Color(0xFF1F5A33),
                )

                // The unblock button is only emitted when canUnblock is true. While
                // blacklistOperating is true it shows a busy label and is disabled, which blocks
                // repeated taps until state clears the flag.
                if (canUnblock) {
                    val removeLabel = if (blacklistOperating) "处理中" else "解除拉黑"

                    FlatPillButton(
                        text = removeLabel,
                        modifier = Modifier.weight(1f),
                        onClick = onRemoveBlacklist,
                        height = 32.dp,
                        enabled = !blacklistOperating,
                        bg = Color(0xFFFFE0D8).copy(alpha = 0.95f),
                        border = Color(0xFFB33922).copy(alpha = 0.16f),
                        fg = Color(0xFF8A2F15),
                    )
                }

                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    bg = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    border = Color(0xFF167D6A).copy(alpha = 0.14f),
                    fg = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }
        }
    }
}

// Page content of the neighbor detail screen: top bar, scrollable body and the overlay dialogs.
@Composable
private fun NeighborDetailContent(
    pageBgBrush: Brush,
    state: NeighborUiState,
    actions: NeighborDetailActions,
    expandHonorsOnEnter: Boolean,
) {
    // The outer column fills the screen and paints the shared gradient. The top bar stays fixed
    // above the scrolling body because only the inner column scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTopBar(
            title = "玩家餐厅",
            onBackClick = actions::onBack,
            backgroundColor = Color(0xFFFFF3DF),
            backgroundBrush = pageBgBrush,
        )

        // Padding is applied before verticalScroll, so the 12dp side margins and the top and
        // bottom gaps wrap the scroll container and do not scroll with the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(top = 10.dp, bottom = 14.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            IdentityCard(
                state = state,
                actions = actions,
                expandHonorsOnEnter = expandHonorsOnEnter,
            )

            // State fields are unpacked into plain values and callbacks here, so the ops bar never
            // sees the whole state. Restaurant detail and the battle hall navigate directly, while
            // the other buttons go to actions.
            NeighborOpsBar(
                relationship = state.relationship,
                friendApplying = state.friendApplying,
                friendApplyStatus = state.friendApplyStatus,
                blacklistOperating = state.blacklistOperating,
                canUnblock = state.canUnblock,
                chefBattle = state.chefBattle,
                onOpenRestaurantDetail = { actions.navigateTo(Screen.RestaurantCard) },
                onViewCookware = actions::openKitchenware,
                onOpenBattleHall = { actions.navigateTo(Screen.BattleLobby) },
                onViewFriendDetail = actions::clickViewFriendDetail,
                onAddFriend = actions::clickAddFriend,
                onRemoveBlacklist = actions::clickRemoveBlacklist,
                onBattle = actions::clickBattle,
            )

            // Classroom callbacks depend on the relationship. When it is Self, students and steal are
            // passed as null and only the own-classroom entry is wired; for any other relationship it
            // is the reverse. Join is always passed, and the empty panel opens nothing here.
            ClassroomCard(
                ui = state.classroom,
                relationship = state.classroomRelationshipStatus,
                learnPolicy = state.classroomLearnPolicy,
                title = "教室",
                onStudents = if (state.classroomRelationshipStatus == NeighborRelationship.Self) null else actions::openClassroomStudentsSheet,
                onSteal = if (state.classroomRelationshipStatus == NeighborRelationship.Self) null else actions::openClassroomStealDialog,
                onJoin = actions::openClassroomJoinDialog,
                onEmptyClick = null,
                onOpenClassDetail = if (state.classroomRelationshipStatus == NeighborRelationship.Self) actions::openOwnClassroom else null,
            )

            // Loading, error and retry for the activity list all come from state and actions; this
            // card only reflects them.
            ActivityCard(
                items = state.activities,
                onClickAction = actions::openRestaurantActivityAction,
                loading = state.activitiesLoading,
                error = state.activitiesError,
                onRetry = actions::retryPublicActivities,
            )

            // This uses the same onBack as the top bar's back action.
            PrimaryBottomReturn(
                text = "返回上一页",
                bg = Color(0xFFE9F1FF).copy(alpha = 0.95f),
                fg = Color(0xFF244B7A),
                onClick = actions::onBack,
            )

            Spacer(Modifier.height(10.dp))
        }
    }

    // Each overlay below is composed after the page column and is driven by its own state field,
    // either a visibility flag or a nullable dialog model. It closes only when actions clear that
    // field.
    if (state.unblockConfirmVisible) {
        UnblockConfirmDialog(
            ownerName = state.identity.ownerName,
            onDismiss = actions::dismissUnblockConfirmation,
            onConfirm = actions::confirmRemoveBlacklist,
        )
    }

    // A non-null medalDialog is both the visibility signal and the data shown; closeMedalDialog is
    // expected to null it.
    state.medalDialog?.let { medalState ->
        MedalReadOnlyDetailDialog(
            medal = medalState,
            onDismiss = actions::closeMedalDialog,
        )
    }

    state.classroomJoinDialog?.let { joinState ->
        PlayerClassroomJoinDialog(
            ui = joinState,
            onDismiss = actions::closeClassroomJoinDialog,
            onConfirm = actions::confirmClassroomJoinDialog,
        )
    }

    // Besides confirm and dismiss, the steal dialog can send the player to energy recovery through
    // its own action.
    state.classroomStealDialog?.let { stealState ->
        PlayerClassroomStealDialog(
            ui = stealState,
            onDismiss = actions::closeClassroomStealDialog,
            onConfirm = actions::confirmClassroomStealDialog,
            onSupplementEnergy = actions::openEnergyRecoveryFromStealDialog,
        )
    }

    // The challenge post dialog offers buy and confirm as separate actions, along with dismiss.
    state.chefBattleChallengePostDialog?.let { postState ->
        ChefBattleChallengePostDialog(
            state = postState,
            onDismiss = actions::closeChefBattleChallengePostDialog,
            onBuy = actions::buyChefBattleChallengePost,
            onConfirm = actions::confirmChefBattleChallengePost,
        )
    }

    // Both the visibility flag and a non-null course are required, so a visible flag without a
    // course shows nothing. The null check also lets state.classroomStudentsCourse be passed
    // without a cast, provided it is a stable val.
    if (state.classroomStudentsSheetVisible && state.classroomStudentsCourse != null) {
        // Loading and error merge the first load with paging: loading is true if either is in
        // progress, and the first-load error takes priority over the paging error. canLoadMore
        // asks the paging state whether more remain against the total count.
        ClassroomStudentsSheet(
            course = state.classroomStudentsCourse,
            loading = state.classroomStudentsLoading || state.classroomStudentsPaging.loadingMore,
            error = state.classroomStudentsError ?: state.classroomStudentsPaging.error,
            students = state.classroomStudents,
            canLoadMore = state.classroomStudentsPaging.hasMore(state.classroomStudentsTotalCount),
            onLoadMore = actions::loadMoreClassroomStudents,
            onDismiss = actions::closeClassroomStudentsSheet,
            onStudentClick = { learnerRestId ->
                actions.openLearnerDetail(learnerRestId)
            },
        )
    }
}
