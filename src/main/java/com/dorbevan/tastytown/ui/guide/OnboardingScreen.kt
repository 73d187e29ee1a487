/*
 * Draws the first onboarding step, where the mayor hands the player a restaurant, on a full-screen
 * gradient that shows one of three views chosen from OnboardingUiState: a spinner, a load-failure
 * card, or the take-over card. OnboardingScreen picks the view and calls onEnter and onLeave as it
 * enters and leaves composition. TakeOverContent moves through three phases driven by
 * state.narrativePage and state.successStep, and sends its one primary button to the matching
 * OnboardingActions callback. RestaurantGiftCard and TutorialNicknameInput fill the card's middle
 * slot. The nickname input is locked by the same submitting and refreshingNames flags as the
 * primary button.
 */
package com.dorbevan.tastytown.ui.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.npc.NpcCatalog
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.guide.state.OnboardingUiState
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import org.jetbrains.compose.resources.painterResource

private val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("再试一次") }

/**
 * Palette for this screen: WelcomeTop and WelcomeBottom form the background gradient, and
 * WelcomePaper is the card fill and the color of text and spinners drawn on the gradient.
 * WelcomeInk and WelcomeMuted are primary and secondary card text, WelcomeAccent fills the primary
 * button and titles the gift card, and WelcomeGold rings the mayor avatar.
 */
private val WelcomeTop = Color(0xFFF4C46B)

private val WelcomeBottom = Color(0xFF9E482F)

private val WelcomePaper = Color(0xFFFFF7E5)

private val WelcomeInk = Color(0xFF4D2A20)

private val WelcomeMuted = Color(0xFF7B5A4E)

private val WelcomeAccent = Color(0xFFB84B2C)

private val WelcomeGold = Color(0xFFE0A53A)

@Composable
fun OnboardingScreen(
    state: OnboardingUiState,
    actions: OnboardingActions,
) {
    // Both effects are keyed on Unit, so onEnter runs once when the screen enters composition and
    // onLeave once when it leaves; recomposing with a new state runs neither again.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }
    // Consume system back so onboarding cannot be left.
    BackHandlerCompat(true) { true }

    // The gradient is drawn before the insets padding, so it also fills the area behind the status
    // and navigation bars, while the content is kept clear of only the top and bottom safe-drawing
    // insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(WelcomeTop, WelcomeBottom)))
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Bottom)),
        contentAlignment = Alignment.Center,
    ) {
        // Branch order matters: loading wins over everything, then a failed initialization, then
        // the take-over step. Example: loading=false, initialized=true, currentStepCode naming a
        // later step and successStep null falls through to the final spinner, as does any step
        // this screen does not draw.
        when {
            state.loading -> CircularProgressIndicator(color = WelcomePaper)
            // pageToast serves as the failure text here, and LoadFailure puts in its own default
            // line when it is null.
            !state.initialized -> LoadFailure(state.pageToast, actions::retry)
            // successStep is checked as well as currentStepCode, so the success phase stays on
            // screen even when currentStepCode no longer names this step.
            state.progress.currentStepCode == TutorialStepCode.TAKE_OVER_RESTAURANT ||
                state.successStep == TutorialStepCode.TAKE_OVER_RESTAURANT -> TakeOverContent(state, actions)
            else -> CircularProgressIndicator(color = WelcomePaper)
        }
    }
}

/**
 * The message, the middle slot and the button action all come from the same three-way choice:
 * success first, then narrativePage 0 for the intro, otherwise the naming phase. Message and label
 * test narrativePage == 0 while the input slot tests > 0, so they agree for any page that is zero
 * or positive.
 */
@Composable
private fun TakeOverContent(
    state: OnboardingUiState,
    actions: OnboardingActions,
) {
    val mayor = NpcCatalog.byIdOrMayor("mayor_dwg")
    // The success greeting embeds globalState.userName from this composition local, not a field of
    // OnboardingUiState, so it shows whatever name the global state holds at that moment.
    val globalState = LocalGlobalUiState.current
    val success = state.successStep == TutorialStepCode.TAKE_OVER_RESTAURANT
    val message = when {
        success -> "${globalState.userName}，餐厅就交给你啦！沉寂许久的餐厅，再次亮起了灯。"
        state.narrativePage == 0 -> "欢迎来到美味小镇•时光！时光转了一圈，小镇的炉火又重新亮了起来。这里住着许多和你一样怀揣梦想的年轻人，大家都在为成为“金牌厨神”而努力呢！"
        else -> "老朽手头正好有一间闲置餐厅，就交给你经营吧！不过，大家该怎么称呼你呢？先给自己选个喜欢的掌柜昵称吧。"
    }
    val buttonLabel = when {
        success -> "准备开业"
        state.narrativePage == 0 -> "继续和镇长聊聊"
        else -> "确认昵称，接管餐厅"
    }
    // imePadding comes before verticalScroll, so the scrollable area shrinks when the keyboard
    // opens and the nickname field can be scrolled above it. The larger bottom padding keeps the
    // button away from the lower edge.
    val modifier = Modifier
        .fillMaxSize()
        .imePadding()
        .verticalScroll(rememberScrollState())
        .padding(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 56.dp)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Caps the card at 560dp on wide screens and fills narrower ones; the outer column centers
        // it.
        Column(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "美味小镇•时光 · 开业时光",
                modifier = Modifier.fillMaxWidth(),
                color = WelcomePaper,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The step counter is fixed text and does not read progress.
            Text(
                text = "第 1 步 / 6 · 接管餐厅",
                modifier = Modifier.fillMaxWidth(),
                color = WelcomePaper.copy(alpha = 0.90f),
                textAlign = TextAlign.Center,
            )
            Card(
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = WelcomePaper),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Avatar and name come from the catalog entry fetched above, and the name
                        // doubles as the image's content description.
                        Image(
                            painter = painterResource(mayor.avatar),
                            contentDescription = mayor.name,
                            modifier = Modifier
                                .size(62.dp)
                                .clip(CircleShape)
                                .border(3.dp, WelcomeGold, CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                        Column {
                            Text(mayor.name, color = WelcomeInk, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text("陪你重新点亮餐厅", color = WelcomeMuted, fontSize = 13.sp)
                        }
                    }
                    Text(
                        text = message,
                        color = WelcomeInk,
                        lineHeight = 27.sp,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // Success shows the gift card, page 0 adds nothing here, and any later page
                    // shows the nickname input.
                    when {
                        success -> RestaurantGiftCard()
                        state.narrativePage > 0 -> TutorialNicknameInput(state, actions)
                    }
                    // When pageToast is set it appears under the content in error colors. Nothing
                    // here clears it, so it stays until the state drops it.
                    state.pageToast?.let { error ->
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.errorContainer,
                        ) {
                            Text(
                                text = error,
                                modifier = Modifier.fillMaxWidth().padding(12.dp),
                                color = MaterialTheme.colorScheme.onErrorContainer,
                            )
                        }
                    }
                    // Because state is itself a key, the lambda is rebuilt on every state change,
                    // so it always branches on the current success and narrativePage values.
                    val onContinue = remember(success, actions, state) {
                        {
                            when {
                                success -> actions.onSuccessContinue()
                                state.narrativePage == 0 -> actions.onNarrativeContinue()
                                else -> actions.onPrimaryAction()
                            }
                        }
                    }
                    // Wrapped by keyboardDismissAction, like the nickname refresh button. It is
                    // disabled while submitting or while names are refreshing, so a continue
                    // cannot start while a nickname refresh is pending.
                    Button(
                        onClick = keyboardDismissAction(onContinue),
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = !state.submitting && !state.refreshingNames,
                        shape = RoundedCornerShape(15.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = WelcomeAccent),
                    ) {
                        // Only submitting swaps the label for a spinner; during a name refresh the
                        // button is disabled but keeps its label.
                        if (state.submitting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                color = WelcomePaper,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Text(buttonLabel, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shown only in the success phase. The restaurant name comes from global state with a level
 * suffix, while the three detail lines below are fixed strings that read no state.
 */
@Composable
private fun RestaurantGiftCard() {
    val globalState = LocalGlobalUiState.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFFE8B5),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "${globalState.restaurantName}（1级）",
                color = WelcomeAccent,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            listOf("启动资金：10000 金币", "所在街道：安徽街", "橱柜库存：猪肉×2、豆腐×1、鸡蛋×1、番茄×1、1级万能食材×1").forEach {
                Text(it, color = WelcomeInk, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * Failure card shown when initialization did not complete. A null message falls back to a default
 * line, and the button calls onRetry directly.
 */
@Composable
private fun LoadFailure(
    message: String?,
    onRetry: () -> Unit,
) {
    Card(
        modifier = Modifier.padding(24.dp).widthIn(max = 480.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = WelcomePaper),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text("时光暂时停住了", color = WelcomeInk, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(message ?: "引导信息加载失败", color = WelcomeMuted, textAlign = TextAlign.Center)
            OutlinedButton(onClick = onRetry) { Text("重新接入时光") }
        }
    }
}
