/*
 * Renders a friend's restaurant page in Compose from an immutable FriendDetailUiState, and sends
 * every user input back through a FriendDetailActions object. FriendDetailScreen asks for data
 * with actions.onEnter when it first enters composition and registers back handling and a dispose
 * hook. It shows UnavailablePlayerContent unless availability is "AVAILABLE". FriendDetailContent
 * shows loading or error text until the state's targetRestId matches the requested one. After that
 * it stacks the identity, quick action, facility, floor, classroom and activity cards in one
 * scroll column, followed by overlays that each appear when their nullable state field is
 * non-null. Apart from scroll position and remembered callbacks, the file keeps no state of its
 * own.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.street_new_user
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.shared.UnavailablePlayerContent
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.theme.TtPalette
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.friend.dialogs.FriendPlaceCockroachDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomJoinDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomStealDialog
import com.dorbevan.tastytown.ui.home.dialogs.FacilityDetailDialog
import com.dorbevan.tastytown.ui.home.dialogs.FriendWhiteMealConflictDialog
import com.dorbevan.tastytown.ui.home.dialogs.FriendWhiteMealDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomCard
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.ClassroomStudentsSheet
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState
import androidx.compose.material3.TextButton
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.floor.FloorPagedArea
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.resources.ui_cockroach
import com.dorbevan.tastytown.ui.components.localDrawableResourceOrNull
import com.dorbevan.tastytown.ui.home.shared.buildRestaurantActivityText
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.key
import com.dorbevan.tastytown.resources.ui_can_ting_ming_pian
import com.dorbevan.tastytown.resources.ui_huo_yue_du
import com.dorbevan.tastytown.resources.ui_jin_pai_cai
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_te_se_cai_pu
import com.dorbevan.tastytown.resources.ui_xing_ji
import com.dorbevan.tastytown.resources.ui_you_hu
import com.dorbevan.tastytown.ui.friend.shared.ExpandableFriendBadgeWall
import com.dorbevan.tastytown.ui.friend.state.FriendBusinessStatus
import com.dorbevan.tastytown.ui.friend.state.FriendIdentityUi
import com.dorbevan.tastytown.ui.home.shared.LikePill
import com.dorbevan.tastytown.ui.home.shared.StarRow
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.title.shared.TownTitleField
import org.jetbrains.compose.resources.DrawableResource

/**
 * Entry point for the page. The caller supplies the requested restaurant id and the current state,
 * and every effect is registered before the availability check, so they run even when the
 * unavailable view is shown.
 */
@Composable
fun FriendDetailScreen(
    targetRestId: Long,
    expandHonorsOnEnter: Boolean = false,
    state: FriendDetailUiState,
    actions: FriendDetailActions
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition and not on every
    // recomposition; the retry button below calls it again with the same two arguments.
    LaunchedEffect(Unit) {
        actions.onEnter(targetRestId, expandHonorsOnEnter)
    }
    // DisposableEffect's block must end in a DisposableEffectResult, so DisposeFriendDetailEffect
    // has to return one, and that result is what runs when the screen leaves composition.
    DisposableEffect(Unit) {
        DisposeFriendDetailEffect(actions)
    }
    // Enabled is hard-coded to true, so back is intercepted in every branch, including the
    // unavailable, loading and error views. It is routed to the same onNavigateUp that the top bar
    // uses.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }

    // Only the exact string "AVAILABLE" lets the page render. Any other value, including a
    // differently cased one, shows the unavailable view and returns early, so none of the cards or
    // overlays are composed.
    if (state.availability != "AVAILABLE") {
        UnavailablePlayerContent(
            state.availability,
            actions::onNavigateUp
        )
        return
    }

    // There are no remember keys, so the three-stop warm gradient is built once per composition
    // lifetime and reused on every recomposition.
    val pageBgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFF4E2),
                Color(0xFFFFF0DE),
                Color(0xFFFFF6EC)
            )
        )
    }

    // The Surface provides the theme background behind the gradient column; all layout work
    // happens inside FriendDetailContent.
    Surface(color = MaterialTheme.colorScheme.background) {
        FriendDetailContent(pageBgBrush, state, actions, targetRestId, expandHonorsOnEnter)
    }
}

/**
 * Derives display-ready values from state.identity, such as fallback names, the oil ratio, the
 * street icon and styled dish texts. It then hands them to IdentityCardContent inside the shared
 * card shell.
 */
@Composable
private fun IdentityCard(
    state: FriendDetailUiState,
    actions: FriendDetailActions,
    expandHonorsOnEnter: Boolean
) {
    val ui = state.identity
    // Style shared by both halves of each dish text; the separator style uses a muted brown so the
    // two halves stand out.
    val strong = SpanStyle(color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val sourceSeparator = SpanStyle(color = Color(0xFF6B4D34).copy(alpha = 0.88f), fontWeight = FontWeight.SemiBold)
    val prestigeText = ui.prestigeText
    val starLevel = ui.starLevel
    
    val chefPowerText = ui.chefPowerText
    // Example: oilMl 120 and oilCapacityMl 500 give "120/500". No clamping is done, so a value
    // above capacity is shown as is.
    val oilText = "${ui.oilMl}/${ui.oilCapacityMl}"
    // Looks up the streetCode in the generated map of all drawables; an unknown code or a code
    // with no drawable falls back to street_new_user.
    val streetIcon = Res.allDrawableResources[ui.streetCode] ?: Res.drawable.street_new_user
    // ifBlank treats both empty and whitespace-only names as missing and swaps in the default
    // label; the same rule applies to the restaurant name on the next line.
    val ownerDisplayName = ui.ownerName.ifBlank { "好友玩家" }
    val restaurantDisplayName = ui.restaurantName.ifBlank { "好友小馆" }
    
    // The text is split on "/" and each half is trimmed. For example, "Soup / Cake" gives "Soup"
    // and "Cake", and "Soup" alone gives "Soup" and an empty second half. Any parts after the
    // second are dropped.
    val goldenDishParts = ui.goldenDishText.split("/")
    val putaoName = goldenDishParts.getOrNull(0)?.trim().orEmpty()
    val guanjunName = goldenDishParts.getOrNull(1)?.trim().orEmpty()
    // The "/" separator is always appended, even when both halves are empty, so an empty
    // goldenDishText still renders as a lone slash.
    val GoldenDishText = buildAnnotatedString {
        withStyle(strong) { append(putaoName) }
        withStyle(sourceSeparator) { append("/") }
        withStyle(strong) { append(guanjunName) }
    }

    // Same split-and-trim rule as the golden dish. The first part is the name and the second is
    // the rarity, and a missing slash leaves the rarity empty.
    val featuredDishParts = ui.featuredDishText.split("/")
    val featuredDishName = featuredDishParts.getOrNull(0)?.trim().orEmpty()
    val featuredDishRarity = featuredDishParts.getOrNull(1)?.trim().orEmpty()
    val FeaturedDishText = buildAnnotatedString {
        withStyle(strong) { append(featuredDishName) }
        withStyle(sourceSeparator) { append("/") }
        withStyle(strong) { append(featuredDishRarity) }
    }

    // All derived values are passed by position, so the argument order must match the
    // IdentityCardContent parameter list exactly.
    FriendCardShell {
        IdentityCardContent(
            ui,
            ownerDisplayName,
            restaurantDisplayName,
            streetIcon,
            prestigeText,
            starLevel,
            chefPowerText,
            oilText,
            actions,
            GoldenDishText,
            FeaturedDishText,
            state,
            expandHonorsOnEnter
        )
    }
}

/**
 * Used for both the clip and the border in FriendCardShell, so the outline follows the same 20dp
 * corners as the clipped surface.
 */
private val CardShape = RoundedCornerShape(20.dp)

/**
 * Shared by the clip and the border of each facility slot, for the same reason as CardShape.
 */
private val SlotShape = RoundedCornerShape(14.dp)

/**
 * Faint outline colour at 6% black, reused by the card border, the inactive facility slot border
 * and the activity row border.
 */
private val StrokeColor = Color.Black.copy(alpha = 0.06f)

/**
 * A String overload that wraps the value in an AnnotatedString and delegates to the shared
 * IconTitleValue. Calls with plain text resolve here, while the dish rows pass AnnotatedString and
 * go straight to the imported version.
 */
@Composable
private fun IconTitleValue(
    icon: org.jetbrains.compose.resources.DrawableResource,
    title: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    IconTitleValue(
        icon = icon,
        title = title,
        value = AnnotatedString(value),
        modifier = modifier,
    )
}

/**
 * Four evenly spaced text buttons, each forwarding its tap unchanged through clickableNoRipple
 * with a Button role so accessibility services announce them as buttons.
 */
@Composable
private fun QuickActionsBar(
    chefBattle: FriendChefBattleStatus,
    onFlipCupboard: () -> Unit,
    onFreeEat: () -> Unit,
    onSwapFood: () -> Unit,
    onBattle: () -> Unit,
) {
    FriendCardShell {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            Text(
                text = "翻橱柜",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onFlipCupboard),
            )
            Text(
                text = "蹭饭",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onFreeEat),
            )
            Text(
                text = "换菜",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onSwapFood),
            )
            Text(
                text = "比拼",
                modifier = Modifier.clickableNoRipple(role = Role.Button, onClick = onBattle),
            )
        }
    }
}

/**
 * Lays out one slot per list entry with equal weight, so n slots split the row width evenly after
 * 8dp gaps. This path does not cap the number of slots.
 */
@Composable
private fun FacilitiesCard(
    slots: List<FacilitySlotUi>,
    onClickSlot: (FacilitySlotUi) -> Unit,
) {
    FriendCardShell {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each slot's callback captures its own FacilitySlotUi, so onClickSlot receives the
            // exact slot that was tapped.
            slots.forEach { slot ->
                FriendFacilitySlot(
                    slot = slot,
                    modifier = Modifier.weight(1f),
                    onClick = { onClickSlot(slot) },
                )
            }
        }
    }
}

/**
 * Draws one facility tile. Only an installed, unexpired facility is shown with art and is
 * tappable; every other case shows the idle text.
 */
@Composable
private fun FriendFacilitySlot(
    slot: FacilitySlotUi,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Example: installed=true and expired=true gives active=false, so an expired facility looks
    // and behaves like an empty slot.
    val active = slot.installed && !slot.expired
    val bg = if (active) Color(0xFFFFF3DD) else Color(0xFFFFF8EF)
    val border = if (active) Color(0xFFD7AA65).copy(alpha = 0.28f) else StrokeColor.copy(alpha = 0.7f)
    // The fallback name is used only as the image content description; the idle branch below shows
    // its own fixed text.
    val name = slot.name.ifBlank { "空闲" }
    // Modifier order matters here. Clip comes before background so the fill follows the rounded
    // shape, and the click modifier comes before padding so the padded area is also tappable.
    Column(
        modifier = modifier
            .clip(SlotShape)
            .background(bg)
            .border(1.dp, border, SlotShape)
            .then(
                if (active) {
                    // Only active slots receive a click modifier; inactive ones get the plain
                    // Modifier, so taps on them do nothing.
                    Modifier.clickableNoRipple(role = Role.Button) { onClick() }
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 0.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 30dp box gives every slot the same height whichever branch draws inside it, so a
        // row of mixed slots stays aligned.
        Box(
            modifier = Modifier
                .height(30.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Three cases: active with a URL loads the remote image, active without a URL shows
            // the bundled placeholder, and inactive shows idle text.
            if (active && slot.imageUrl.isNotBlank()) {
                // The same placeholder drawable serves as both the loading and the error painter,
                // so a failed load looks the same as one still in progress.
                TownAsyncImage(
                    url = slot.imageUrl,
                    contentDescription = name,
                    modifier = Modifier.size(30.dp),
                	error = org.jetbrains.compose.resources.painterResource(
                    	Res.drawable.placeholder_64
                	),
                	placeholder = org.jetbrains.compose.resources.painterResource(
                	Res.drawable.placeholder_64
                	),
                )
            } else if (active) {
                // An active slot with a blank imageUrl skips the network load entirely and shows
                // the bundled placeholder.
                Image(
                    painter = org.jetbrains.compose.resources.painterResource(
                        Res.drawable.placeholder_64
                    ),
                    contentDescription = name,
                    modifier = Modifier.size(30.dp),
                )
            } else {
                // The idle label is drawn in muted brown at 55% alpha and is the only content of
                // an inactive slot.
                Text(
                    text = "空闲",
                    color = Color(0xFF6B4D34).copy(alpha = 0.55f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Public card container used by every card on this page. It gives a full-width cream surface with
 * a rounded 1dp outline and no shadow.
 */
@Composable
fun FriendCardShell(content: @Composable () -> Unit) {
    // Clip is applied before the border, so both use CardShape and the stroke sits on the rounded
    // edge.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, StrokeColor, CardShape),
        color = Color(0xFFFFFBF3),
        contentColor = MaterialTheme.colorScheme.onSurface,
        shadowElevation = 0.dp,
        content = { content() },
    )
}

/**
 * Common section heading: brown, 14sp, semi-bold, used above the floors, activity and honours
 * blocks.
 */
@Composable
fun FriendSectionTitle(title: String) {
    Text(
        text = title,
        color = TtPalette.brown,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** 교실 학생 시트를 닫고 해당 학생의 Neighbor Detail 로 이동. */
private fun navigateToNeighborDetail(actions: FriendDetailActions, learnerRestId: Long) {
    actions.closeClassroomStudentsSheet()
    actions.navigateTo(Screen.NeighborDetail(learnerRestId))
}

/**
 * Body of the friend restaurant page: top bar, either the restaurant content or a
 * loading / error state, and the dialogs driven by [state].
 */
@Composable
private fun FriendDetailContent(pageBgBrush: Brush, state: FriendDetailUiState, actions: FriendDetailActions, targetRestId: Long, expandHonorsOnEnter: Boolean) {
    // The outer column owns the gradient; both the loading branch and the content branch draw on
    // top of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // remember(actions) keeps the back lambda identical across recompositions as long as the
        // actions instance does not change, which lets CommonTopBar skip recomposing.
        CommonTopBar(title = "好友餐厅", onBackClick = remember(actions) { actions::onNavigateUp }, backgroundColor = Color(0xFFFFF3DF))

        // Shows the placeholder while the state is still for another restaurant, is loading, or
        // has an error. For example, if 42 is requested while the state still holds 7, the old
        // friend's cards are never drawn, even when loading is false.
        if (state.targetRestId != targetRestId || state.loading || state.error != null) {
            // error.orEmpty() is only reached when the ids match, loading is false and error is
            // non-null, so it never actually yields an empty message.
            val msg = if (state.targetRestId != targetRestId || state.loading) "正在加载餐厅…" else state.error.orEmpty()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = msg, color = TtPalette.brown)
                // Retry appears only in the error case, never while loading or while the ids
                // differ, and it repeats the same onEnter call the screen made on entry.
                if (state.targetRestId == targetRestId && state.loading == false && state.error != null) {
                    FlatPillButton(text = "重试", onClick = remember(actions, targetRestId, expandHonorsOnEnter) {
                        { actions.onEnter(targetRestId, expandHonorsOnEnter) }
                    })
                }
            }
            // This returns only from the Column lambda. The overlays after the Column in
            // FriendDetailContent are still composed while the loading or error view is shown.
            return@Column
        }

        // 内容区
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(top = 10.dp, bottom = 14.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Cards are placed top to bottom in this order inside the scroll column, with 6dp
            // between each.
            IdentityCard(state = state, actions = actions, expandHonorsOnEnter = expandHonorsOnEnter)

            // Every callback is a method reference remembered against actions, so the bar receives
            // stable lambdas between state updates.
            QuickActionsBar(
                chefBattle = state.chefBattle,
                onFlipCupboard = remember(actions) { actions::openFriendCupboard },
                onFreeEat = remember(actions) { actions::openWhiteMealDialog },
                onSwapFood = remember(actions) { actions::openFriendSwapPicker },
                onBattle = remember(actions) { actions::startFriendChefBattle },
            )

            // Slots come straight from state.facilities; a tap opens the read-only facility dialog
            // through actions.
            FacilitiesCard(
                slots = state.facilities,
                onClickSlot = remember(actions) { actions::openFriendFacilityDialog },
            )

            // The floor card receives the whole actions object, because it wires seat, floor and
            // help callbacks itself.
            FloorsCard(
                floorState = state.floorState,
                actions = actions,
            )

            // The relationship and learn policy are passed through alongside the classroom data;
            // the join, steal and students callbacks open the overlays handled further down.
            ClassroomCard(
                ui = state.classroom,
                relationship = state.classroomRelationshipStatus,
                learnPolicy = state.classroomLearnPolicy,
                title = "教室",
                onJoin = remember(actions) { actions::openClassroomJoinDialog },
                onSteal = remember(actions) { actions::openClassroomStealDialog },
                onStudents = remember(actions) { actions::openClassroomStudentsSheet },
            )

            // loading and error are left at their defaults of false and null, so from here the
            // card can only show the empty text or the item list.
            ActivityCard(
                items = state.activities,
                onClickAction = remember(actions) { actions::openRestaurantActivityAction },
            )

            // The background is the shared accent colour at 30% alpha, drawn as a full-width
            // return button at the bottom of the scroll content.
            PrimaryBottomReturn(
                text = "返回好友列表",
                bg = FriendsUiPalette.Accent.copy(alpha = 0.3f),
                fg = Color(0xFF6B4D34).copy(alpha = 0.86f),
                onClick = remember(actions) { actions::returnToFriendList },
            )

            // Extra gap below the return button, added to the column's 14dp bottom padding.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }

    // Overlays owned by this screen
    state.whiteMealDialog?.let { dialog ->
        FriendWhiteMealDialog(
            data = dialog,
            onDismiss = remember(actions) { actions::closeWhiteMealDialog },
            onPrimaryAction = remember(actions) { actions::confirmWhiteMealAction },
        )
    }
    // Each overlay is gated only by its own nullable field, so nothing in this function prevents
    // two overlays from being composed at the same time.
    state.whiteMealConflictDialog?.let { dialog ->
        FriendWhiteMealConflictDialog(
            conflict = dialog,
            onDismiss = remember(actions) { actions::closeWhiteMealConflictDialog },
            onConfirmEnd = remember(actions) { actions::confirmWhiteMealConflictEnd },
        )
    }
    // Medal details are read-only; the only callback is dismiss.
    state.medalDialog?.let { dialog ->
        MedalReadOnlyDetailDialog(medal = dialog, onDismiss = remember(actions) { actions::closeMedalDialog })
    }
    // The facility dialog is shown read-only, and unload and discard are empty lambdas remembered
    // without keys, so they stay the same instance across recompositions.
    state.facilityDetailDialog?.let { dialog ->
        FacilityDetailDialog(
            state = dialog,
            onDismiss = remember(actions) { actions::closeFriendFacilityDialog },
            onUnload = remember { {} },
            onDiscard = remember { {} },
            readOnly = true,
        )
    }
    // Join and steal each have their own dialog state and confirm action; neither dialog closes
    // the other.
    state.classroomJoinDialog?.let { dialog ->
        PlayerClassroomJoinDialog(
            ui = dialog,
            onDismiss = remember(actions) { actions::closeClassroomJoinDialog },
            onConfirm = remember(actions) { actions::confirmClassroomJoinDialog },
        )
    }
    // The steal dialog can also send the user to energy recovery through
    // openEnergyRecoveryFromStealDialog.
    state.classroomStealDialog?.let { dialog ->
        PlayerClassroomStealDialog(
            ui = dialog,
            onDismiss = remember(actions) { actions::closeClassroomStealDialog },
            onConfirm = remember(actions) { actions::confirmClassroomStealDialog },
            onSupplementEnergy = remember(actions) { actions::openEnergyRecoveryFromStealDialog },
        )
    }
    // The challenge post dialog offers buy and confirm as separate actions, next to dismiss.
    state.chefBattleChallengePostDialog?.let { dialog ->
        ChefBattleChallengePostDialog(
            state = dialog,
            onDismiss = remember(actions) { actions::closeChefBattleChallengePostDialog },
            onBuy = remember(actions) { actions::buyChefBattleChallengePost },
            onConfirm = remember(actions) { actions::confirmChefBattleChallengePost },
        )
    }
    // The cockroach placement dialog has the same dismiss and confirm shape as the classroom
    // dialogs above.
    state.placeCockroachDialog?.let { dialog ->
        FriendPlaceCockroachDialog(
            ui = dialog,
            onDismiss = remember(actions) { actions::closePlaceCockroachDialog },
            onConfirm = remember(actions) { actions::confirmPlaceCockroachDialog },
        )
    }
    // The sheet needs both a course and the visible flag, so the course can stay set while the
    // sheet is hidden.
    state.classroomStudentsCourse?.let { course ->
        if (state.classroomStudentsSheetVisible) {
            // Initial loading and load-more loading are merged into one flag,
            // classroomStudentsError takes priority over the paging error, and whether more can
            // load is decided by the paging state against the total count.
            ClassroomStudentsSheet(
                course = course,
                students = state.classroomStudents,
                loading = state.classroomStudentsLoading || state.classroomStudentsPaging.loadingMore,
                error = state.classroomStudentsError ?: state.classroomStudentsPaging.error,
                canLoadMore = state.classroomStudentsPaging.hasMore(state.classroomStudentsTotalCount),
                onDismiss = remember(actions) { actions::closeClassroomStudentsSheet },
                onLoadMore = remember(actions) { actions::loadMoreClassroomStudents },
                onStudentClick = remember(actions) { { learnerRestId: Long -> navigateToNeighborDetail(actions, learnerRestId) } },
            )
        }
    }
}
// Row content of QuickActionsBar.
@Composable
private fun quickActionsBarContent(
    onFlipCupboard: () -> Unit,
    onFreeEat: () -> Unit,
    onSwapFood: () -> Unit,
    onBattle: () -> Unit,
    chefBattle: FriendChefBattleStatus,
) {
    // 四个功能按钮
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FlatPillButton(
            text = "\u7ffb\u67dc", // 翻柜
            modifier = Modifier.weight(1f),
            onClick = onFlipCupboard,
            bg = Color(0xFFFFE2AD).copy(alpha = 0.95f),
            border = Color(0xFF8A5A24).copy(alpha = 0.14f),
            fg = Color(0xFF6B3F14),
        )
        FlatPillButton(
            text = "\u767d\u98df", // 白食
            modifier = Modifier.weight(1f),
            onClick = onFreeEat,
            bg = Color(0xFFE2F4E7).copy(alpha = 0.95f),
            border = Color(0xFF2B6B3C).copy(alpha = 0.12f),
            fg = Color(0xFF1F5A33),
        )
        FlatPillButton(
            text = "\u6362\u6750", // 换材
            modifier = Modifier.weight(1f),
            onClick = onSwapFood,
            bg = Color(0xFFFFD8A0).copy(alpha = 0.95f),
            border = Color(0xFF8A5A24).copy(alpha = 0.13f),
            fg = Color(0xFF6B3F14),
        )
        // This is the only one of the four buttons that can be disabled, and it reads its enabled
        // flag from chefBattle.button.
        FlatPillButton(
            text = "\u5207\u78cb", // 切磋
            modifier = Modifier.weight(1f),
            onClick = onBattle,
            enabled = chefBattle.button.enabled,
            bg = Color(0xFFBFEFE6).copy(alpha = 0.96f),
            border = Color(0xFF167D6A).copy(alpha = 0.16f),
            fg = Color(0xFF0F5F50).copy(alpha = 0.96f),
        )
    }
}

// Column content of FacilitiesCard: a title and at most five facility slots in a row.
@Composable
private fun facilitiesCardContent(
    slots: List<FacilitySlotUi>,
    onClickSlot: (FacilitySlotUi) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        FriendSectionTitle(title = "\u9910\u5385\u8bbe\u65bd") // 餐厅设施
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Example: with seven slots only the first five are drawn, each taking an equal fifth
            // of the row after the 8dp gaps.
            slots.take(5).forEach { slot ->
                FriendFacilitySlot(
                    slot = slot,
                    modifier = Modifier.weight(1f),
                    onClick = { onClickSlot(slot) },
                )
            }
        }
    }
}

// Seat click handler used by FloorsCard; forwards the seat on the currently selected floor.
private fun floorsCardSeatClick(actions: FriendDetailActions, floorState: FloorState, seatId: String) {
    // selectedFloor is read from the floorState passed in at the most recent composition, because
    // the lambda that calls this function is rebuilt each time floorsCardContent recomposes.
    actions.clickSeat(floorState.selectedFloor, seatId)
}

/**
 * Lays out the floor section: a title, the paged floor area wired to actions, and the inline hint.
 */
@Composable
private fun floorsCardContent(
    floorState: FloorState,
    actions: FriendDetailActions
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        FriendSectionTitle(title = "楼层")
        // The floor selection and help callbacks are method references that are not remembered, so
        // a new instance is passed on every recomposition of this card.
        FloorPagedArea(
            floorState = floorState,
            onSelectFloor = actions::selectFloor,
            onSeatClick = { seatId -> floorsCardSeatClick(actions, floorState, seatId) },
            onHelp = actions::openSeatOccupancyRules
        )
        FloorHintInline(text = "点个空位，派小强串门")
    }
}

/**
 * The when picks exactly one state in priority order: loading, then error, then empty, then the
 * list. For example, loading=true with an error set shows only the loading text.
 */
@Composable
private fun activityCardContent(
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    items: List<RestaurantActivityItemUi>,
    onClickAction: (RestaurantActivityAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        FriendSectionTitle(title = "餐厅动态")

        when {
            loading -> Text(
                text = "动态加载中…",
                color = Color(0xFF6B4D34),
                fontSize = 12.sp
            )
            // The error text uses the theme's error colour and is followed by a retry button wired
            // to onRetry.
            error != null -> {
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp
                )
                TextButton(onClick = onRetry, content = retryButtonText)
            }
            // The empty text appears only when loading is false and error is null.
            items.isEmpty() -> Text(
                text = "暂无动态",
                color = Color(0xFF6B4D34).copy(alpha = 0.7f),
                fontSize = 12.sp
            )
            // Show at most the three latest entries
            else -> items.take(3).forEach { item ->
                ActivityRow(item = item, onClickAction = onClickAction)
            }
        }
    }
}

@Composable
private fun friendCardShellContent(content: @Composable () -> Unit) {
    content()
}

/**
 * Wraps the floor content in the shared card shell and adds nothing else.
 */
@Composable
private fun FloorsCard(
    floorState: FloorState,
    actions: FriendDetailActions,
) {
    FriendCardShell {
        floorsCardContent(floorState, actions)
    }
}

/**
 * One-line hint row with a small cockroach icon on a translucent peach pill, placed under the
 * floor area.
 */
@Composable
private fun FloorHintInline(
    text: String,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFE4C2).copy(alpha = 0.4f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(Res.drawable.ui_cockroach),
            contentDescription = "蟑螂提示",
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        // Long hints are capped at two lines and end with an ellipsis, so the row height stays
        // bounded.
        androidx.compose.material3.Text(
            text = text,
            color = Color(0xFF6B4D34).copy(alpha = 0.88f),
            fontSize = 11.sp,
            lineHeight = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Public, with loading, error and retry defaulting to off, so callers that only have items can
 * pass just items and onClickAction.
 */
@Composable
fun ActivityCard(
    items: List<RestaurantActivityItemUi>,
    onClickAction: (RestaurantActivityAction) -> Unit,
    loading: Boolean = false,
    error: String? = null,
    onRetry: () -> Unit = {},
) {
    FriendCardShell {
        activityCardContent(
            loading = loading,
            error = error,
            onRetry = onRetry,
            items = items,
            onClickAction = onClickAction,
        )
    }
}

/**
 * Draws one activity entry: an icon resolved from iconKey and up to two lines of text that can
 * hold clickable action segments.
 */
@Composable
private fun ActivityRow(
    item: RestaurantActivityItemUi,
    onClickAction: (RestaurantActivityAction) -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFF1DB).copy(alpha = 0.5f))
            .border(1.dp, StrokeColor, shape)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // An iconKey with no matching local drawable, for example an unknown key, falls back to
        // placeholder_64 instead of failing.
        val icon = localDrawableResourceOrNull(item.iconKey) ?: Res.drawable.placeholder_64
        Image(
            painter = painterResource(icon),
            contentDescription = "事件",
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))

        // The text is rebuilt only when the segments or the click handler change. Because
        // FriendDetailContent remembers onClickAction against actions, it normally stays cached
        // across recompositions.
        val annotated = remember(item.contentSegments, onClickAction) {
            buildRestaurantActivityText(item.contentSegments, onClickAction)
        }
        // weight(1f) gives the text all the width left after the 18dp icon and the 8dp spacer, and
        // the text is cut to two lines with an ellipsis.
        BasicText(
            text = annotated,
            modifier = Modifier.weight(1f),
            style = TextStyle(color = Color(0xFF3B2A1B), fontSize = 12.sp, lineHeight = 14.sp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Draws the identity card body from values IdentityCardContent's caller has already derived. It
 * adds the level and business-status pills, the add-oil link, the honours header and the badge
 * wall.
 */
@Composable
private fun IdentityCardContent(
    ui: FriendIdentityUi,
    ownerDisplayName: String,
    restaurantDisplayName: String,
    streetIcon: DrawableResource,
    prestigeText: String,
    starLevel: Int,
    chefPowerText: String,
    oilText: String,
    actions: FriendDetailActions,
    goldenDishText: AnnotatedString,
    featuredDishText: AnnotatedString,
    state: FriendDetailUiState,
    expandHonorsOnEnter: Boolean
) {
    Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)
    ) {
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp)
        ) {
            // The avatar is 68dp, while the column beside it has a minimum height of 64dp, so the
            // row is at least as tall as the avatar.
            TownAvatar(
                avatarUrl = ui.avatarUrl,
                avatarFrameUrl = ui.avatarFrameUrl,
                size = 68.dp,
            )
            // SpaceEvenly spreads the name row and the title field over the column's height next
            // to the avatar.
            Column(
                modifier = androidx.compose.ui.Modifier.weight(1f).heightIn(min = 64.dp),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceEvenly,
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
                Row(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
                ) {
                    // weight(1f, false) lets a long name shrink and end in an ellipsis without
                    // taking spare width, so the level and status pills stay right beside it.
                    androidx.compose.material3.Text(
                        modifier = Modifier.weight(1f, false),
                        text = ownerDisplayName,
                        color = Color(0xFF3B2A1B),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(6.dp))
                    // 等级
                    FlatPillButton(
                        text = "Lv." + ui.level,
                        modifier = Modifier,
                        onClick = {},
                        height = 28.dp,
                        bg = Color(0xFFFFE4B8),
                        fg = Color(0xFF5A3A1E)
                    )
                    Spacer(Modifier.width(6.dp))
                    // As a when expression with no else branch, this compiles only because Open
                    // and Closed cover every FriendBusinessStatus value. Non-blank server text
                    // replaces the default label.
                    val (sBg, sFg, sText) = when (ui.status) {
                        FriendBusinessStatus.Open -> Triple(
                            Color(0xFFDFF5D5).copy(alpha = 0.95f),
                            Color(0xFF216C3A),
                            ui.operationStatusText.ifBlank { "营业中" }
                        )
                        FriendBusinessStatus.Closed -> Triple(
                            Color(0xFFFFD0B8).copy(alpha = 0.98f),
                            Color(0xFF8A2F15),
                            ui.operationStatusText.ifBlank { "已打烊" }
                        )
                    }
                    // 营业状态
                    FlatPillButton(
                        text = sText,
                        modifier = Modifier,
                        onClick = {},
                        height = 28.dp,
                        bg = sBg,
                        fg = sFg
                    )

                }

                // 称号
                TownTitleField(
                    name = ui.titleText,
                    styleCode = ui.titleStyleCode,
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth()
                )
            }
        }

        // 餐厅
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ){
            // fill=false lets a long restaurant name shrink while leaving room for the identity
            // label placed after it.
            IconTitleValue(
                icon = Res.drawable.ui_can_ting_ming_pian,
                title = "餐厅:",
                value = restaurantDisplayName,
                modifier = Modifier.weight(1f, fill = false)
            )
            ResidentIdentityLabel(ui.identityLabel)
        }

        // 街道
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            // Both street and prestige values are plain strings and go through the String
            // overload; the weighted spacer between them pushes prestige to the right edge.
            IconTitleValue(icon = streetIcon, title = "街道:", value = ui.streetName)
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_huo_yue_du, title = "威望:", value = prestigeText)
        }

        // 评分
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            // The star count comes from identity.starLevel unchanged, and the weighted spacer
            // pushes the chef power value to the right.
            StarRow(
                starLevel = starLevel,
                icon = Res.drawable.ui_xing_ji,
            )
            Spacer(Modifier.weight(1f))
            IconTitleValue(icon = Res.drawable.ui_jing_yan, title = "综合厨力:", value = chefPowerText)
        }

        // 油壶
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            IconTitleValue(
                icon = Res.drawable.ui_you_hu,
                title = "油壶:",
                value = oilText
            )
            Spacer(Modifier.width(6.dp))
            // Example: minAddOilMl 50 gives the link text "添50毫升", and tapping it calls
            // onAddOilMin.
            val addOilText = "添"+ui.minAddOilMl+"毫升"
            // The method reference is remembered per actions instance so TextLinkAction sees a
            // stable callback.
            val onClick = remember(actions) { actions::onAddOilMin }
            TextLinkAction(addOilText,onClick)
        }

        // 菜肴
        Row(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
        ) {
            // The dish values are AnnotatedStrings, so these calls go straight to the imported
            // IconTitleValue and keep the two-style formatting built in IdentityCard.
            IconTitleValue(
                icon = Res.drawable.ui_jin_pai_cai,
                title = "金牌菜:",
                value = goldenDishText
            )
            Spacer(Modifier.weight(1f))
            IconTitleValue(
                icon = Res.drawable.ui_te_se_cai_pu,
                title = "特色菜:",
                value = featuredDishText
            )
        }

        Column(
            modifier = Modifier,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start
            ) {
                FriendSectionTitle("荣誉")
                Spacer(Modifier.weight(1f))
                val battleBg = Color(0xFFFFC07A).copy(alpha = 0.96f)
                val battleBorder = Color(0xFFC14E00).copy(alpha = 0.16f)
                val battleText = Color(0xFF7A2F10).copy(alpha = 0.95f)

                // Keyed on state, so the lambda is rebuilt whenever a new state arrives and always
                // navigates with the current targetRestId.
                FlatPillButton(
                    text = "赛厨名片",
                    modifier = Modifier.wrapContentWidth(),
                    onClick = remember(actions, state) {
                        { actions.navigateTo(Screen.BattleChefCard(state.targetRestId)) }
                    },
                    height = 26.dp,
                    bg = battleBg,
                    border = battleBorder,
                    fg = battleText
                )
                Spacer(Modifier.width(8.dp))
                // The liked flag and count come from identity, and a tap calls likeFriend; the
                // pill itself holds no count.
                LikePill(
                    liked = ui.liked,
                    likeCount = ui.likeCount,
                    onClick = remember(actions) { actions::likeFriend }
                )
            }
            // An empty medal list shows muted placeholder text instead of the badge wall.
            if (state.medalWallItems.isEmpty()) {
                Text(
                    text = "暂无荣誉",
                    color = Color(0xFF6B4D34).copy(alpha = 0.7f),
                    fontSize = 12.sp
                )
            } else {
                // key recreates the wall when the restaurant or the expand flag changes. Any state
                // the wall remembers is then discarded, and defaultExpanded is applied again for
                // the new friend.
                key(state.targetRestId, expandHonorsOnEnter) {
                    ExpandableFriendBadgeWall(
                        items = state.medalWallItems,
                        defaultExpanded = expandHonorsOnEnter,
                        onBadgeClick = remember(actions) { actions::openMedalDialog },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
