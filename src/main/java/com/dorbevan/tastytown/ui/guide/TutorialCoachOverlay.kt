/*
 * Draws the tutorial's coaching layer over the app screens. The layer is either a dim scrim with
 * an optional spotlight hole and a guide card, or a success card after a step finishes.
 * TutorialCoachOverlay takes the step from the UI state, with a pending success step winning over
 * the current one. It checks that the current screen fits that step. It then shows one of three
 * things: an invisible touch blocker, TutorialSuccessOverlay, or TutorialSpotlightScrim plus
 * CoachCard. User actions go back only through OnboardingActions, from the opening-step primary
 * button and the success card's continue button.
 */
package com.dorbevan.tastytown.ui.guide

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.npc.NpcCatalog
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.guide.state.OnboardingUiState
import com.dorbevan.tastytown.ui.guide.state.RestaurantOpeningRewardUi
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import org.jetbrains.compose.resources.painterResource

/**
 * Palette shared by the guide card, the success card and the spotlight ring. CoachGold is used for
 * both the ring and the primary button border.
 */
private val CoachPaper = Color(0xFFFFF7E5)
private val CoachInk = Color(0xFF4D2A20)
private val CoachMuted = Color(0xFF7B5A4E)
private val CoachAccent = Color(0xFFB84B2C)
private val CoachGold = Color(0xFFE0A53A)
private val CoachFestiveRed = Color(0xFFC7352A)
private val CoachFestiveGold = Color(0xFFFFE38A)

@Composable
fun TutorialCoachOverlay(
    state: OnboardingUiState,
    current: Screen,
    actions: OnboardingActions,
    targetBounds: Rect? = null,
    targetDialogVisible: Boolean = false,
    rewardNotificationVisible: Boolean = false,
    addOilHint: String? = null,
) {
    // A non-null successStep means a step has just finished and its success card is pending. That
    // step is shown in place of the current one until the card is continued.
    val showSuccess = state.successStep != null
    val step = state.successStep ?: state.progress.currentStepCode
    // Every step code is mapped to the one screen type on which its overlay may appear. When the
    // user is on any other screen, the overlay draws nothing.
    val allowed = when (step) {
        TutorialStepCode.OPEN_RESTAURANT,
        TutorialStepCode.ADD_OIL,
        TutorialStepCode.COMPLETED -> current is Screen.Home

        TutorialStepCode.LEARN_TOMATO_EGG -> current is Screen.RecipeStudy
        TutorialStepCode.HIRE_SELF,
        TutorialStepCode.SUBMIT_MARKET_WORK -> current is Screen.FriendRestaurant

        TutorialStepCode.TAKE_OVER_RESTAURANT -> current is Screen.Onboarding
    }
    // Nothing is drawn before the state is initialized. Otherwise the overlay needs either a
    // pending success card or a tutorial still in progress.
    if (!state.initialized || (!showSuccess && !state.progress.inProgress)) return
    if (current is Screen.Login || current is Screen.Splash || current is Screen.Onboarding) return
    if (
        !allowed
    ) return
    // While the recipe target dialog is open during the tomato-egg step, this returns before the
    // back handler and the scrim are set up. The dialog therefore receives touches and back
    // presses with no overlay in the way.
    if (
        !showSuccess &&
        step == TutorialStepCode.LEARN_TOMATO_EGG &&
        targetDialogVisible
    ) {
        return
    }
    // Swallow back presses while the tutorial is showing.
    BackHandlerCompat(enabled = true) { true }
    // This branch runs after the back handler is registered, so back stays swallowed while touches
    // are blocked. It applies while a reward notification is up, or while the tomato-egg step is
    // submitting.
    if (
        rewardNotificationVisible ||
        (!showSuccess && step == TutorialStepCode.LEARN_TOMATO_EGG && state.submitting)
    ) {
        // Invisible layer that blocks touches while waiting.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {},
                ),
        )
        // No card or scrim is drawn in this branch. Only the transparent blocker covers the
        // screen.
        return
    }
    // A pending success card takes priority over the guide card. The continue action comes from
    // OnboardingActions.
    if (showSuccess) {
        TutorialSuccessOverlay(
            step = step,
            recipeName = state.progress.recipeTarget.recipeName,
            submitting = state.submitting,
            openingRewards = state.openingRewards,
            onContinue = actions::onSuccessContinue,
        )
        return
    }

    // Each guide step has a fixed message and a hint line. The tomato-egg hint interpolates the
    // target recipe name. Steps without guide text fall to else and get two empty strings.
    val (message, hint) = when (step) {
        TutorialStepCode.OPEN_RESTAURANT -> "菜品、员工和食用油都准备好了！万事俱备，给你的餐厅挂上招牌吧。推开店门，从今天开始，书写属于你的美味时光！" to
            "确认餐厅招牌，然后正式开业"
        TutorialStepCode.LEARN_TOMATO_EGG -> "别急呀！你现在还不会任何菜式，客人来了也没东西可吃。有些味道无论过去多久都不会过时，老朽先教你一道熟悉的家常菜。" to
            "请点击高亮的【${state.progress.recipeTarget.recipeName}】一行右侧的“学习”"
        TutorialStepCode.HIRE_SELF -> "一家餐厅的热闹，不只靠灶台上的炉火，客人来了也得有人招呼。现在先由你亲自上岗，正式开业后就可以继续雇佣其他员工了。" to
            "请点击员工页高亮的“雇佣自己”"
        TutorialStepCode.SUBMIT_MARKET_WORK -> "老板也能去打工！先选一个工资档位，再提交申请。等餐厅正式开业，申请就会进入人才市场。" to
            "请选择工资档位，再点击“提交打工申请”"
        TutorialStepCode.ADD_OIL -> "想让这熟悉的炉火一直亮着，就少不了食用油。油用完后，餐厅会暂时打烊，也无法继续获得经营金币和经验。" to
            "向下找到高亮油壶，本次花费3000金币，点击“添油”"
        else -> "" to ""
    }
    val interactionSource = remember { MutableInteractionSource() }
    // Only the opening step makes the full-screen layer clickable, which swallows every tap on the
    // screen below. For the other steps the scrim consumes no touches, so taps reach the
    // highlighted control underneath.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (step == TutorialStepCode.OPEN_RESTAURANT) {
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {},
                    )
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only these steps cut a spotlight hole around the target.
        TutorialSpotlightScrim(
            targetBounds = targetBounds?.takeIf {
                step == TutorialStepCode.LEARN_TOMATO_EGG ||
                    step == TutorialStepCode.HIRE_SELF ||
                    step == TutorialStepCode.SUBMIT_MARKET_WORK ||
                    step == TutorialStepCode.ADD_OIL
            },
        )
        // The market-work step adds the work reward hint as a second line, and blank parts are
        // dropped. For example, a blank workRewardHint leaves just the message with no trailing
        // newline.
        val displayMessage = when (step) {
            TutorialStepCode.SUBMIT_MARKET_WORK -> listOf(
                message,
                state.progress.workRewardHint,
            ).filter { it.isNotBlank() }.joinToString("\n")
            else -> message
        }
        val displayHint = when (step) {
            // A caller-supplied addOilHint replaces the fixed oil hint. When it is null, the fixed
            // hint text is used.
            TutorialStepCode.ADD_OIL -> addOilHint ?: hint
            else -> hint
        }
        // Insets are applied only on the top and bottom. On the opening step, IME padding also
        // lifts the card above the keyboard so the naming input stays visible.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Bottom))
                .then(if (step == TutorialStepCode.OPEN_RESTAURANT) Modifier.imePadding() else Modifier)
                .padding(14.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The naming input and the primary button appear only on the opening step. CoachCard
            // draws the button only when both primaryLabel and onPrimary are non-null, and here
            // they are non-null together.
            CoachCard(
                step = step,
                message = displayMessage,
                hint = displayHint,
                namingContent = {
                    if (step == TutorialStepCode.OPEN_RESTAURANT) {
                        TutorialRestaurantNamingInput(state, actions)
                    }
                },
                submitting = state.submitting,
                error = state.pageToast,
                primaryLabel = if (step == TutorialStepCode.OPEN_RESTAURANT) "正式开业" else null,
                onPrimary = if (step == TutorialStepCode.OPEN_RESTAURANT) {
                    actions::onPrimaryAction
                } else {
                    null
                },
            )
        }
    }
}

/**
 * Dims the whole overlay and, when targetBounds is non-null, clears a rounded hole around it with
 * a gold ring. The hole is padded by 8dp on every side.
 */
@Composable
private fun TutorialSpotlightScrim(targetBounds: Rect?) {
    // Holds this canvas's own position in root coordinates. It starts as Rect.Zero, so until the
    // first positioning callback the hole is placed as if the canvas sat at the root origin.
    var overlayBounds by remember { mutableStateOf(Rect.Zero) }
    val density = LocalDensity.current
    val padding = with(density) { 8.dp.toPx() }
    val radius = with(density) { 16.dp.toPx() }
    val stroke = with(density) { 3.dp.toPx() }
    // Offscreen compositing is needed so that BlendMode.Clear erases only this layer's dim pixels.
    // Without it, the clear would also punch through the content drawn beneath.
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .onGloballyPositioned { overlayBounds = it.boundsInRoot() },
    ) {
        drawRect(Color.Black.copy(alpha = 0.68f))
        // With no target, only the dim rectangle is drawn.
        val bounds = targetBounds ?: return@Canvas
        // Target bounds are in root coordinates; shift them into this canvas.
        val left = bounds.left - overlayBounds.left - padding
        val top = bounds.top - overlayBounds.top - padding
        // Worked example at density 2: padding is 16px. A target from x=100 to x=300 inside a
        // canvas at root x=0 gives left 84 and width 232.
        val width = bounds.right - bounds.left + padding * 2
        val height = bounds.bottom - bounds.top + padding * 2
        drawRoundRect(
            color = Color.Transparent,
            topLeft = Offset(left, top),
            size = Size(width, height),
            cornerRadius = CornerRadius(radius, radius),
            blendMode = BlendMode.Clear,
        )
        // The ring is drawn after the clear, using the same rect, so its stroke frames the hole
        // exactly.
        drawRoundRect(
            color = CoachGold,
            topLeft = Offset(left, top),
            size = Size(width, height),
            cornerRadius = CornerRadius(radius, radius),
            style = Stroke(width = stroke),
        )
    }
}

/**
 * Renders the guide card: a header with avatar, step number and title, then the message and hint.
 * Below that come the caller's naming content, an optional error and an optional primary button.
 */
@Composable
private fun CoachCard(
    step: TutorialStepCode,
    message: String,
    hint: String,
    namingContent: @Composable () -> Unit,
    submitting: Boolean,
    error: String?,
    primaryLabel: String?,
    onPrimary: (() -> Unit)?,
) {
    // Looks up the NPC by a fixed id. Its avatar and name fill the card header.
    val mayor = NpcCatalog.byIdOrMayor("mayor_dwg")
    Card(
        modifier = Modifier
            .widthIn(max = 520.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = CoachPaper),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (step == TutorialStepCode.OPEN_RESTAURANT) {
                        Modifier.verticalScroll(rememberScrollState())
                    } else {
                        Modifier
                    },
                )
                .padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Image(
                    painter = painterResource(mayor.avatar),
                    contentDescription = mayor.name,
                    modifier = Modifier.size(42.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Column(modifier = Modifier.weight(1f)) {
                    // The opening and completed steps both show as step 6. For example, ADD_OIL
                    // shows the header as step 5 with its title.
                    val stepNumber = when (step) {
                        TutorialStepCode.TAKE_OVER_RESTAURANT -> 1
                        TutorialStepCode.LEARN_TOMATO_EGG -> 2
                        TutorialStepCode.HIRE_SELF -> 3
                        TutorialStepCode.SUBMIT_MARKET_WORK -> 4
                        TutorialStepCode.ADD_OIL -> 5
                        TutorialStepCode.OPEN_RESTAURANT,
                        TutorialStepCode.COMPLETED -> 6
                    }
                    val stepTitle = when (step) {
                        TutorialStepCode.TAKE_OVER_RESTAURANT -> "接管餐厅"
                        TutorialStepCode.LEARN_TOMATO_EGG -> "学习番茄炒蛋"
                        TutorialStepCode.HIRE_SELF -> "雇佣自己"
                        TutorialStepCode.SUBMIT_MARKET_WORK -> "打工赚元宝"
                        TutorialStepCode.ADD_OIL -> "添加食用油"
                        TutorialStepCode.OPEN_RESTAURANT,
                        TutorialStepCode.COMPLETED -> "正式开业"
                    }
                    Text(
                        text = "第 $stepNumber 步 · $stepTitle",
                        color = CoachAccent,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    Text(
                        text = mayor.name,
                        color = CoachMuted,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            Text(
                text = message,
                color = CoachInk,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = hint,
                color = CoachAccent,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
            namingContent()
            // A null or blank pageToast shows no error line.
            error?.takeIf { it.isNotBlank() }?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (primaryLabel != null && onPrimary != null) {
                val shape = RoundedCornerShape(14.dp)
                // The button is disabled while submitting, which stops repeated taps. The click
                // goes through keyboardDismissAction wrapped around onPrimary.
                Button(
                    onClick = keyboardDismissAction(onPrimary),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !submitting,
                    shape = shape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CoachFestiveRed,
                        contentColor = CoachFestiveGold,
                        disabledContainerColor = CoachFestiveRed.copy(alpha = 0.65f),
                        disabledContentColor = CoachFestiveGold.copy(alpha = 0.75f),
                    ),
                    border = BorderStroke(2.dp, CoachGold),
                ) {
                    // While submitting, a small spinner replaces the label inside the button.
                    if (submitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = CoachFestiveGold,
                        )
                    } else {
                        Text(primaryLabel, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Shows a full-screen modal card for a finished step, with a fixed message per step and a continue
 * button. On the opening step it also lists the opening rewards.
 */
@Composable
private fun TutorialSuccessOverlay(
    step: TutorialStepCode,
    recipeName: String,
    submitting: Boolean,
    openingRewards: List<RestaurantOpeningRewardUi>,
    onContinue: () -> Unit,
) {
    // The restaurant name used in the opening success message comes from the global UI state, not
    // from the onboarding state.
    val globalState = LocalGlobalUiState.current
    val interactionSource = remember { MutableInteractionSource() }
    // The background and clickable come before padding, so the dim layer and the touch blocker
    // cover the whole screen. Only the card is inset by 22dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.68f))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {},
            )
            .padding(22.dp),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = CoachPaper),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (step == TutorialStepCode.OPEN_RESTAURANT) {
                            Modifier.verticalScroll(rememberScrollState())
                        } else {
                            Modifier
                        },
                    )
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "时光印记",
                    color = CoachGold,
                    fontWeight = FontWeight.ExtraBold,
                )
                // Every step code has a fixed success message. Only the tomato-egg message
                // interpolates recipeName, and only the opening and completed messages use the
                // restaurant name.
                val successMessage = when (step) {
                    TutorialStepCode.TAKE_OVER_RESTAURANT -> "餐厅已经重新亮起了灯。"
                    TutorialStepCode.LEARN_TOMATO_EGG -> "熟悉的香味又从厨房里飘了出来。恭喜你学会了【$recipeName】，获得4点经验！餐厅升到2级啦，继续努力！"
                    TutorialStepCode.HIRE_SELF ->
                        "雇佣成功！你已经成为自己餐厅的第一名员工。这间餐厅，终于又有了忙碌的身影。"
                    TutorialStepCode.SUBMIT_MARKET_WORK -> "打工申请已保存！等餐厅正式开业，就能进入人才市场啦。"
                    TutorialStepCode.ADD_OIL -> "+3000ml食用油，油壶已满！炉火已经准备好了。获得神秘礼券×1。"
                    TutorialStepCode.OPEN_RESTAURANT,
                    TutorialStepCode.COMPLETED ->
                        "${globalState.restaurantName}正式开业！旧日的灯火已经重新亮起，" +
                            "从今天开始，这段小镇时光由你继续书写。"
                }
                Text(
                    text = successMessage,
                    color = CoachInk,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The reward list appears only on the opening step, and only when at least one
                // reward is present.
                if (step == TutorialStepCode.OPEN_RESTAURANT && openingRewards.isNotEmpty()) {
                    TutorialOpeningRewards(openingRewards)
                }
                // The button is disabled while submitting, so onContinue cannot fire again
                // mid-request. The label differs only on the opening step.
                Button(
                    onClick = onContinue,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !submitting,
                    colors = ButtonDefaults.buttonColors(containerColor = CoachAccent),
                ) {
                    Text(
                        text = if (step == TutorialStepCode.OPEN_RESTAURANT) {
                            "进入我的餐厅"
                        } else {
                            "继续"
                        },
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
