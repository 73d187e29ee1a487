/*
 * Runs the reward-claim animation for one activity. It shows a breathing medal the user taps, then
 * a timed opening sequence of press, spin and shrink, then a burst of rings, blooms and particles,
 * and finally the revealed amount. RewardEffectHost owns one Animatable whose 0..1 value stands
 * for elapsed milliseconds on a 4310 ms timeline, advances it in coroutines keyed to the request,
 * and passes it down. WeekendMedalEffect, RewardParticleLayer and RewardRevealResult each map that
 * same timeline onto their own keyframe windows through part and easedPart. Callbacks report the
 * start of click feedback, the end of the reveal and the moment the amount has settled, tagged
 * with the activity code and request sequence.
 */
package com.dorbevan.tastytown.ui.goodday.sections

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayPresentation
import com.dorbevan.tastytown.ui.goodday.state.GoodDayActivityUiState
import com.dorbevan.tastytown.ui.goodday.state.GoodDayPhase
import kotlinx.coroutines.flow.first
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.time.Duration.Companion.milliseconds

/**
 * Reads the phase from item to choose which layers to show, and reports progress back through
 * callbacks that carry the activity code and request sequence, so the caller can match each report
 * to its claim. onClaim can fire only from a tap on the medal in the Idle phase.
 */
@Composable
internal fun RewardEffectHost(
    item: GoodDayActivityUiState,
    onClaim: () -> Unit,
    onRevealFinished: (String, Long) -> Unit,
    onClickFeedbackStarted: (String, Long) -> Unit,
    onAmountSettled: (String, Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val isRevealing = item.phase == GoodDayPhase.Revealing
    val isOpening = isRevealing || item.phase == GoodDayPhase.AwaitingResult
    val activityCode = item.activity.activityCode
    val requestSequence = item.requestSequence
    // Progress 0..1 maps onto the whole 4310 ms opening choreography.
    val openingProgress = remember(activityCode, requestSequence) { Animatable(0f) }
    // Set once the waiting loop commits to the final segment, so the settled check can tell a real
    // reveal run apart from progress that is only passing through the same range. It resets with
    // openingProgress whenever the activity or request changes.
    var revealCompletionPassed by remember(activityCode, requestSequence) { mutableStateOf(false) }
    // The effects below are keyed only on the activity, the request and the phase flags. These
    // wrappers let a long-running coroutine call the newest lambdas and read the newest phase
    // without restarting. Without currentPhase, the waiting loop would keep seeing the phase it
    // started with.
    val currentOnRevealFinished by rememberUpdatedState(onRevealFinished)
    val currentOnClickFeedbackStarted by rememberUpdatedState(onClickFeedbackStarted)
    val currentOnAmountSettled by rememberUpdatedState(onAmountSettled)
    val currentPhase by rememberUpdatedState(item.phase)
    // Runs only while Revealing. It fires onAmountSettled once, after the final segment has begun
    // and the timeline reaches 2690 ms, which is where RewardRevealResult finishes settling from
    // 1.1 to 1 scale. If the phase leaves Revealing first, the effect is cancelled and no callback
    // is made.
    LaunchedEffect(activityCode, requestSequence, isRevealing) {
        if (isRevealing) {
            snapshotFlow {
                revealCompletionPassed && openingProgress.value * 4_310f >= 2_690f
            }.first { it }
            currentOnAmountSettled(item.activity.activityCode, item.requestSequence)
        }
    }
    // Keyed on isOpening rather than on the exact phase, so a move from AwaitingResult to
    // Revealing keeps the same coroutine running instead of restarting the animation.
    LaunchedEffect(activityCode, requestSequence, isOpening) {
        if (isOpening) {
            // This segment plays 0 to 0.23201856, which is 1000 ms of the 4310 ms timeline, over
            // 1000 ms with linear easing, so progress stays in step with real time. It runs only
            // when the caller marks click feedback as pending.
            if (item.clickFeedbackPending) {
                currentOnClickFeedbackStarted(item.activity.activityCode, item.requestSequence)
                openingProgress.animateTo(
                    targetValue = 0.23201856f,
                    animationSpec = tween(
                        durationMillis = 1_000,
                        easing = LinearEasing,
                    ),
                )
            }
            // Replays the waiting segment until the result is revealing and the minimum wait has passed.
            while (true) {
                // Each pass snaps back to 1000 ms and plays 1000..1900 ms (0.44083527 × 4310 ≈
                // 1900) in 900 ms, so the medal's spin repeats while the result is awaited.
                openingProgress.snapTo(0.23201856f)
                openingProgress.animateTo(
                    targetValue = 0.44083527f,
                    animationSpec = tween(
                        durationMillis = 900,
                        easing = LinearEasing,
                    ),
                )
                // A null claimStartedAt counts as already waited. Otherwise at least 1200 ms must
                // have passed since the claim began. The check happens only at the end of each 900
                // ms pass, so a fast result still waits for the pass that crosses that mark.
                val minimumWaitPassed = item.claimStartedAt
                    ?.let { startedAt -> startedAt.elapsedNow() >= 1_200.milliseconds }
                    ?: true
                // The flag is set before the final tween so the amount-settled effect can start
                // watching as progress climbs from 1900 ms. The 2410 ms tween covers 1900..4310 ms
                // in real time.
                if (currentPhase == GoodDayPhase.Revealing && minimumWaitPassed) {
                    revealCompletionPassed = true
                    openingProgress.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = 2_410,
                            easing = LinearEasing,
                        ),
                    )
                    // Reached only after the animation hits 1. If the coroutine is cancelled
                    // during the tween, neither this call nor the break runs.
                    currentOnRevealFinished(item.activity.activityCode, item.requestSequence)
                    break
                }
            }
        }
    }
    // Result and Claimed skip the medal and particle layers and show only the settled amount or
    // the status text.
    val isResult = item.phase == GoodDayPhase.Result || item.phase == GoodDayPhase.Claimed
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        if (!isResult) {
            // The breathing scale swings between 0.92 and 1.08 every 1400 ms, but only while Idle
            // or Error. Other phases use a fixed 1 so breathing does not fight the opening
            // keyframes.
            val idleBreath = if (item.phase == GoodDayPhase.Idle || item.phase == GoodDayPhase.Error) {
                rememberInfiniteTransition(label = "good-day-idle").animateFloat(
                    initialValue = 0.92f,
                    targetValue = 1.08f,
                    animationSpec = infiniteRepeatable(tween(1_400, easing = FastOutSlowInEasing), RepeatMode.Reverse),
                    label = "medal-breath",
                ).value
            } else {
                1f
            }
            // Outside the opening phases the medal receives 0 ms, which every keyframe in
            // WeekendMedalEffect maps to its resting value.
            val openingElapsed = if (isOpening) openingProgress.value * 4_310f else 0f
            Canvas(Modifier.fillMaxSize()) {
                // While revealing, the background glow fades to zero between 1900 and 2180 ms. At
                // 2040 ms the fraction is 140/280 = 0.5, giving half opacity.
                val subjectFade = if (isRevealing) 1f - (openingProgress.value * 4_310f).part(
                    1_900f,
                    2_180f,
                ) else 1f
                // The glow scales with the smaller canvas side and breathes with the medal. On a
                // 300 px side at breath 1 the outer radius is 132 px, and the three inner discs
                // sit at 88, 73 and 58 percent of it.
                val field = size.minDimension * 0.44f * idleBreath
                val activityAccent = activityColor(item.activity)
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(activityAccent.copy(alpha = 0.15f * subjectFade), Color.Transparent),
                        center,
                        field,
                    ),
                    radius = field,
                )
                drawCircle(activityAccent.copy(alpha = 0.055f * subjectFade), radius = field * 0.88f)
                drawCircle(GoodDayGold.copy(alpha = 0.08f * subjectFade), radius = field * 0.73f)
                drawCircle(activityAccent.copy(alpha = 0.065f * subjectFade), radius = field * 0.58f)
            }
            // Tapping is enabled only in Idle, so Error and Unavailable show the medal without
            // accepting claims.
            WeekendMedalEffect(
                item = item,
                openingMillis = openingElapsed,
                breath = idleBreath,
                enabled = item.phase == GoodDayPhase.Idle,
                onClaim = onClaim,
            )
        }
        // The particle layer receives the raw progress value and converts it to milliseconds
        // itself.
        if (isOpening) RewardParticleLayer(openingProgress.value, activityColor(item.activity))
        if (isResult || isRevealing) {
            val amount = item.amount
            // With no amount, Claimed falls back to the activity status text, while Result and
            // Revealing show nothing in this slot.
            if (amount != null) {
                RewardRevealResult(
                    amount = amount,
                    progress = if (isResult) 1f else openingProgress.value,
                    presentation = item.activity.presentation,
                )
            } else if (item.phase == GoodDayPhase.Claimed) {
                Text(
                    text = item.activity.statusText,
                    color = GoodDayInk,
                    style = MaterialTheme.typography.headlineSmall,
                )
            }
        }
    }
}

/**
 * Draws the medal image. During opening it maps elapsed milliseconds to scale, spin, tilt, lift,
 * shine and fade. In every other phase it shows the breathing and press scale instead.
 */
@Composable
private fun WeekendMedalEffect(
    item: GoodDayActivityUiState,
    openingMillis: Float,
    breath: Float,
    enabled: Boolean,
    onClaim: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Press state comes from the same interaction source passed to clickable and shrinks the medal
    // to 0.92 over 100 ms. It only shows outside the opening phases, where idleVisualScale is
    // used.
    val pressed by interactionSource.collectIsPressedAsState()
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) 0.92f else 1f,
        animationSpec = tween(100),
        label = "medal-press",
    )
    // The keyframes dip to 0.9 by 80 ms, overshoot to 1.05 by 180 ms, swell to 1.2 by 560 ms and
    // ease back to 1.14 by 1000 ms. The scale then holds through the spin and collapses to 0.06 by
    // 2180 ms. At 0 ms the first branch yields exactly 1.
    val scale = when {
        openingMillis < 80f -> 1f + (0.9f - 1f) * easedPart(openingMillis, 0f, 80f)
        openingMillis < 180f -> 0.9f + (1.05f - 0.9f) * easedPart(openingMillis, 80f, 180f)
        openingMillis < 560f -> 1.05f + (1.2f - 1.05f) * easedPart(openingMillis, 180f, 560f)
        openingMillis < 1_000f -> 1.2f + (1.14f - 1.2f) * easedPart(openingMillis, 560f, 1_000f)
        openingMillis < 1_900f -> 1.14f
        else -> 1.14f + (0.06f - 1.14f) * easedPart(openingMillis, 1_900f, 2_180f)
    }
    // Two full turns between 1000 and 1900 ms. At 1450 ms the fraction is 0.5, giving 360°.
    val rotation = 720f * openingMillis.part(1_000f, 1_900f)
    // Lift rises along a quarter sine from 180 to 1000 ms. It stays at 1 through the spin because
    // part clamps, then eases to 0 between 1900 and 2180 ms.
    val lift = if (openingMillis < 1_000f) {
        sin(openingMillis.part(180f, 1_000f) * PI.toFloat() / 2f)
    } else {
        1f - easedPart(openingMillis, 1_900f, 2_180f)
    }
    // Two shine sweeps run, over 180..560 ms and 680..980 ms. Null outside them means no sweep is
    // drawn.
    val shine = when (openingMillis) {
        in 180f..560f -> openingMillis.part(180f, 560f)
        in 680f..980f -> openingMillis.part(680f, 980f)
        else -> null
    }
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The medal takes 69 percent of the smaller box side, capped at 210 dp.
        val medalSize = minOf(maxWidth * 0.69f, maxHeight * 0.69f, 210.dp)
        // During opening the medal fades out over 2020..2180 ms, finishing just as the reveal
        // content begins at 2180 ms.
        val alpha = when {
            item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult ->
                1f - openingMillis.part(2_020f, 2_180f)
            item.phase == GoodDayPhase.Unavailable -> 0.5f
            else -> 1f
        }
        // During the spin, a tinted copy is drawn beneath the medal and squeezed horizontally by
        // the cosine of the turn, so it shows as a thin edge when the medal faces sideways. The
        // 0.045 floor stops it collapsing: at 90° the cosine is 0 and the width stays at 4.5
        // percent.
        if ((item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult) &&
            openingMillis in 1_000f..2_180f
        ) {
            val turnRadians = rotation * PI.toFloat() / 180f
            val edgeProfile = abs(cos(turnRadians)).coerceAtLeast(0.045f)
            GoodDayImage(
                url = item.activity.presentation.assets.subjectIconUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(medalSize)
                    .graphicsLayer {
                        scaleX = scale * edgeProfile
                        scaleY = scale
                        // The edge copy shifts sideways by up to 5 dp, following the sine of the
                        // turn angle.
                        translationX = sin(turnRadians) * 5.dp.toPx()
                        this.alpha = alpha * 0.85f
                    },
                tint = Color(0xFFAE793A),
            )
        }
        GoodDayImage(
            url = item.activity.presentation.assets.subjectIconUrl,
            contentDescription = item.activity.activityName,
            modifier = Modifier
                .size(medalSize)
                .graphicsLayer {
                    // Opening phases use the keyframed scale. Every other phase multiplies
                    // breathing by press scale, so press feedback appears only there.
                    val idleVisualScale = breath * pressScale
                    val visualScale = when {
                        item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult ->
                            scale

                        else -> idleVisualScale
                    }
                    scaleX = visualScale
                    scaleY = visualScale
                    rotationY = if (
                        item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult
                    ) {
                        rotation
                    } else {
                        0f
                    }
                    rotationZ = if (
                        item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult
                    ) {
                        -5f * lift
                    } else {
                        0f
                    }
                    translationY = if (
                        item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult
                    ) {
                        -6.dp.toPx() * lift
                    } else {
                        0f
                    }
                    this.alpha = alpha
                    // Multiplying by density keeps the perspective of the rotationY spin
                    // comparable across screen densities.
                    cameraDistance = 12f * density
                    // Offscreen compositing gives the layer its own buffer. The SrcAtop sweeps
                    // drawn below then light only the medal's pixels, not the background.
                    compositingStrategy = CompositingStrategy.Offscreen
                }
                .drawWithContent {
                    drawContent()
                    if ((item.phase == GoodDayPhase.Revealing || item.phase == GoodDayPhase.AwaitingResult)) {
                        // The sweep centre travels from -0.35 to 1.65 of the width, so at progress
                        // 0.5 it sits at 0.65 of the width. A wide faint band and a narrow bright
                        // band share that centre.
                        shine?.let { progress ->
                            val soft = -size.width * 0.35f +
                                (size.width * 1.65f + size.width * 0.35f) * progress
                            drawMedalSweep(soft, size.width * 0.64f, Color.White.copy(alpha = 0.36f))
                            drawMedalSweep(soft, size.width * 0.34f, Color.White.copy(alpha = 0.96f))
                        }
                    }
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClaim,
                ),
        )
    }
}

/**
 * Shows the reward icon and the "+amount" text, which grow in after the medal vanishes. With
 * progress 1, as in Result and Claimed, every value here is at its final state.
 */
@Composable
private fun RewardRevealResult(
    amount: Long,
    progress: Float,
    presentation: GoodDayPresentation,
) {
    val elapsed = progress * 4_310f
    // The fade-in runs over 2180..2420 ms. Before 2180 ms nothing is composed at all.
    val appearance = elapsed.part(2_180f, 2_420f)
    if (appearance <= 0f) return
    // Scale grows from 0.35 to 1.1 by 2500 ms, then settles to 1 by 2690 ms, the point
    // onAmountSettled waits for.
    val introScale = 0.35f + (1.1f - 0.35f) * easedPart(elapsed, 2_180f, 2_500f)
    val settleScale = 1.1f + (1f - 1.1f) * easedPart(elapsed, 2_500f, 2_690f)
    val scale = if (elapsed < 2_500f) introScale else settleScale
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // The number size is 15 percent of the available width in dp, clamped to 28..58 sp. A 300
        // dp width gives 45 sp; 150 dp gives 22.5, which is raised to 28.
        val numberSize = (maxWidth.value * 0.15f).coerceIn(28f, 58f).sp
        // The plus sign is set semibold at 80 percent of the number size. Remembering on amount
        // and size rebuilds the text only when either one changes.
        val amountText = remember(amount, numberSize) {
            buildAnnotatedString {
                withStyle(SpanStyle(fontSize = numberSize * 0.8f, fontWeight = FontWeight.SemiBold)) {
                    append("+")
                }
                append(amount.toString())
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .graphicsLayer {
                    alpha = appearance
                    scaleX = scale
                    scaleY = scale
                },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                GoodDayImage(
                    url = presentation.assets.rewardIconUrl,
                    contentDescription = "元宝",
                    modifier = Modifier
                        .size(40.dp)
                        .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                        .drawWithContent {
                            drawContent()
                            // One sweep crosses the reward icon between 3830 and 4250 ms. At
                            // progress 1 the elapsed time is 4310 ms, so no sweep shows in the
                            // result phases.
                            if (elapsed > 3_830f && elapsed < 4_250f) {
                                val fraction = elapsed.part(3_830f, 4_250f)
                                val center = -size.width * 0.35f + (size.width * 1.65f + size.width * 0.35f) * fraction
                                drawMedalSweep(center, size.width * 0.56f, Color.White.copy(alpha = 0.28f))
                                drawMedalSweep(center, size.width * 0.26f, Color.White.copy(alpha = 0.92f))
                            }
                        },
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = amountText,
                    color = goodDayColor(presentation.palette.primaryColor, GoodDayPurple),
                    fontSize = numberSize,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = "元宝已到账",
                color = goodDayColor(presentation.palette.contentColor, GoodDayInk),
                textAlign = TextAlign.Center,
                modifier = Modifier.graphicsLayer { alpha = 0f },
            )
        }
    }
}

/**
 * Draws the opening effects from one progress value: two expanding rings during the press, a
 * radial light at the reveal, four rotating bloom shapes, and 48 particles. The particles travel
 * in two waves, one before and one after the medal disappears at 2180 ms.
 */
@Composable
private fun RewardParticleLayer(progress: Float, color: Color) {
    // Built once per composition with no keys. Each layer has a differently shaped outline and
    // starts 0 to 160 ms after the reveal.
    val bloomLayers = remember {
        listOf(
            RewardBloomLayer(organicBloomOutline(0f), radius = 0.48f, opacity = 0.27f, rotation = -8f, delay = 0f),
            RewardBloomLayer(organicBloomOutline(0.55f), radius = 0.43f, opacity = 0.30f, rotation = 12f, delay = 60f),
            RewardBloomLayer(organicBloomOutline(1.05f), radius = 0.37f, opacity = 0.32f, rotation = -2f, delay = 120f),
            RewardBloomLayer(organicBloomOutline(1.6f), radius = 0.31f, opacity = 0.24f, rotation = 15f, delay = 160f),
        )
    }
    val particles = remember {
        // Successive particles step by 2.399963 radians, starting from -π/2, which points straight
        // up on screen because y grows downward.
        List(48) { index ->
            RewardParticle(
                angle = index * 2.399963f - (PI.toFloat() / 2f),
                distance = when {
                    // Because index % 8 == 2 implies index % 4 == 2, these particles always sit at
                    // 0.40. Indices 1 and 25 sit at 0.30, and the rest range from 0.12 to 0.43;
                    // index 5, for example, gives 0.12 + 5 × 0.031 = 0.275.
                    index % 8 == 2 -> 0.36f + (index % 4) * 0.02f
                    index % 24 == 1 -> 0.30f
                    else -> 0.12f + (index % 11) * 0.031f
                },
                radius = if (index % 8 == 2) 5.0f else 2.1f + (index % 3) * 0.7f,
                delay = (index % 4) * 30f,
            )
        }
    }
    Canvas(Modifier.fillMaxSize()) {
        val elapsed = progress * 4_310f
        // Ring 0 expands over 300..1300 ms and ring 1 over 460..1460 ms, growing from 22 to 47
        // percent of the smaller side. Each fades down from 0.35 alpha and thins from 2.8 dp to 1
        // dp.
        repeat(2) { ring ->
            val ringFraction = elapsed.part(
                300f + ring * 160f,
                1_300f + ring * 160f,
            )
            if (ringFraction > 0f && ringFraction < 1f) {
                drawCircle(
                    color = (if (ring == 0) color else GoodDayGold).copy(alpha = (1f - ringFraction) * 0.35f),
                    radius = size.minDimension * (0.22f + ringFraction * 0.25f),
                    style = Stroke(width = (2.8f - ringFraction * 1.8f).dp.toPx()),
                )
            }
        }
        // A radial light grows with easing from 6 to 49 percent of the smaller side over
        // 2180..2750 ms, fading linearly as it grows.
        val lightFraction = elapsed.part(2_180f, 2_750f)
        if (lightFraction > 0f && lightFraction < 1f) {
            val eased = FastOutSlowInEasing.transform(lightFraction)
            val radius = size.minDimension * (0.06f + eased * (0.49f - 0.06f))
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(
                        GoodDayGold.copy(alpha = 0.28f * (1f - lightFraction)),
                        color.copy(alpha = 0.10f * (1f - lightFraction)),
                        Color.Transparent,
                    ),
                    center = center,
                    radius = radius,
                ),
                radius = radius,
            )
        }
        val haloColor = Color(0xFFFBD77C)
        val bloomColor = Color(0xFFF8D064)
        // Each layer's clock starts at 2180 ms plus its delay and runs for 1920 ms. The layer
        // expands from 0.28 to full size in 340 ms, holds until 720 ms, then shrinks toward 0.10
        // by 1820 ms. It fades in over 200 ms and out over 1500..1920 ms.
        bloomLayers.forEachIndexed { index, layer ->
            val layerElapsed = elapsed - 2_180f - layer.delay
            if (layerElapsed > 0f && layerElapsed < 1_920f) {
                val expansion = when {
                    layerElapsed < 340f -> 0.28f + (1f - 0.28f) * easedPart(layerElapsed, 0f, 340f)
                    layerElapsed < 720f -> 1f
                    else -> 1f + (0.10f - 1f) * easedPart(layerElapsed, 720f, 1_820f)
                }
                val fadeIn = layerElapsed.part(0f, 200f)
                val fadeOut = 1f - layerElapsed.part(1_500f, 1_920f)
                val opacity = fadeIn * fadeOut
                // Only the first layer adds the soft halo, so the halo is drawn once rather than
                // four times.
                if (index == 0) {
                    val haloRadius = size.minDimension * 0.50f * 1.06f * expansion
                    drawCircle(
                        brush = Brush.radialGradient(
                            0f to haloColor.copy(alpha = 0.23f * opacity),
                            0.72f to haloColor.copy(alpha = 0.18f * opacity),
                            1f to Color.Transparent,
                            center = center,
                            radius = haloRadius,
                            tileMode = TileMode.Clamp,
                        ),
                        radius = haloRadius,
                    )
                }
                // The outline lives in unit coordinates. The transform scales it to pixels by
                // bloomRadius, turns it by its base angle plus up to 3° of drift, and moves it to
                // the canvas centre.
                val bloomRadius = size.minDimension * layer.radius * 1.06f * expansion
                val bloomRotationDegrees = layer.rotation + 3f * layerElapsed.part(0f, 1_820f)
                withTransform({
                    translate(center.x, center.y)
                    rotate(bloomRotationDegrees, Offset.Zero)
                    scale(bloomRadius, bloomRadius, Offset.Zero)
                }) {
                    drawPath(
                        path = layer.outline,
                        color = bloomColor.copy(alpha = layer.opacity * opacity),
                    )
                }
            }
        }
        // Before 2180 ms each particle flies over 340..2040 ms plus its delay; afterwards a second
        // wave runs over 2180..4110 ms plus delay. Fractions at 0 or 1 are skipped, so nothing is
        // drawn outside a wave.
        particles.forEachIndexed { index, particle ->
            val beforeMedalHides = elapsed < 2_180f
            val fraction = if (beforeMedalHides) {
                elapsed.part(340f + particle.delay, 2_040f + particle.delay)
            } else {
                elapsed.part(2_180f + particle.delay, 4_110f + particle.delay)
            }
            if (fraction <= 0f || fraction >= 1f) return@forEachIndexed
            // Particles move outward from 65 to 100 percent of their distance in the first wave
            // and from 74 to 106 percent in the second. The first wave also curls by up to 0.18
            // radians.
            val travel = if (beforeMedalHides) {
                0.65f + (1f - 0.65f) * fraction
            } else {
                0.74f + (1.06f - 0.74f) * fraction
            }
            val distance = size.minDimension * particle.distance * travel
            val direction = particle.angle + if (beforeMedalHides) fraction * 0.18f else 0f
            // The y term adds a fall that grows with the square of the fraction, reaching 10 dp at
            // the end of a wave.
            val drift = Offset(
                x = cos(direction) * distance,
                y = sin(direction) * distance + fraction * fraction * 10.dp.toPx(),
            )
            val point = center + drift
            // In the first wave, alpha ramps up over the first 12 percent and fades out after 65
            // percent. The second wave uses 10 and 75 percent.
            val alpha = if (beforeMedalHides) {
                fraction.part(0f, 0.12f) * (1f - fraction.part(0.65f, 1f))
            } else {
                fraction.part(0f, 0.10f) * (1f - fraction.part(0.75f, 1f))
            }
            // Every third particle is gold and the rest take the activity colour. In the second
            // wave, only this alpha is used from the tint.
            val tint = if (index % 3 == 0) {
                GoodDayGold.copy(alpha = alpha)
            } else {
                color.copy(alpha = alpha)
            }
            // This local shadows DrawScope.size for the rest of the block, so size below is the
            // particle's pixel radius. It shrinks to 65 percent by the end of the wave.
            val size = particle.radius.dp.toPx() * (1f - fraction * 0.35f)
            // In the first wave, particles not divisible by 3 are tiny dots of 1.1 or 1.5 dp.
            // Multiples of 3 pick by index % 4 among a filled dot, a ring, a star and a streak
            // along the flight direction.
            if (beforeMedalHides) {
                if (index % 3 != 0) {
                    drawCircle(tint, radius = (0.7f + (index % 3) * 0.4f).dp.toPx(), center = point)
                } else {
                    when (index % 4) {
                        0 -> drawCircle(tint, radius = size * 0.5f, center = point)
                        1 -> drawCircle(tint, radius = size, center = point, style = Stroke(1.5.dp.toPx()))
                        2 -> {
                            // Eight vertices at 45° steps alternate between 1.5 and 0.35 times the
                            // size, giving four long tips. A 4 px size yields 6 px tips and 1.4 px
                            // inner corners.
                            val star = Path()
                            repeat(8) { point8 ->
                                val angle = point8 * (PI.toFloat() / 4f)
                                val radius = size * if (point8 % 2 == 0) 1.5f else 0.35f
                                val offset = point + Offset(cos(angle), sin(angle)) * radius
                                if (point8 == 0) star.moveTo(offset.x, offset.y) else star.lineTo(offset.x, offset.y)
                            }
                            star.close()
                            drawPath(star, color = tint)
                        }

                        else -> drawLine(
                            color = tint,
                            start = point,
                            end = point + Offset(cos(direction), sin(direction)) * size * 1.8f,
                            strokeWidth = 1.5.dp.toPx(),
                        )
                    }
                }
            } else {
                // In the second wave, index % 8 == 2 particles draw a four-cornered shape with
                // corners at ±1.4 × size and edges bowing toward the centre. Indices 1 and 25 are
                // 4.5 dp white dots, and the rest are small dots at 80 percent alpha.
                if (index % 8 == 2) {
                    val leafSize = size * 1.4f
                    val leaf = Path().apply {
                        moveTo(point.x - leafSize, point.y - leafSize)
                        cubicTo(point.x - leafSize * 0.30f, point.y - leafSize * 0.15f, point.x + leafSize * 0.30f, point.y - leafSize * 0.15f, point.x + leafSize, point.y - leafSize)
                        cubicTo(point.x + leafSize * 0.15f, point.y - leafSize * 0.30f, point.x + leafSize * 0.15f, point.y + leafSize * 0.30f, point.x + leafSize, point.y + leafSize)
                        cubicTo(point.x + leafSize * 0.30f, point.y + leafSize * 0.15f, point.x - leafSize * 0.30f, point.y + leafSize * 0.15f, point.x - leafSize, point.y + leafSize)
                        cubicTo(point.x - leafSize * 0.15f, point.y + leafSize * 0.30f, point.x - leafSize * 0.15f, point.y - leafSize * 0.30f, point.x - leafSize, point.y - leafSize)
                        close()
                    }
                    drawPath(leaf, Color.White.copy(alpha = alpha))
                } else if (index % 24 == 1) {
                    drawCircle(Color.White.copy(alpha = alpha), radius = 4.5.dp.toPx(), center = point)
                } else {
                    drawCircle(
                        color = Color(0xFFD4A72E).copy(alpha = alpha * 0.8f),
                        radius = (0.8f + (index % 3) * 0.5f).dp.toPx(),
                        center = point,
                    )
                }
            }
        }
    }
}

/**
 * One particle's fixed layout: angle in radians, distance as a fraction of the smaller canvas
 * side, radius in dp, and delay in milliseconds.
 */
private data class RewardParticle(
    val angle: Float,
    val distance: Float,
    val radius: Float,
    val delay: Float,
)

/**
 * Builds a closed, wavy outline of unit size by sampling a circle 24 times. The radius is
 * perturbed by 4-, 3- and 5-lobe terms, shifted by phase so each layer looks different.
 */
private fun organicBloomOutline(phase: Float): Path {
    val sampleCount = 24
    val points = List(sampleCount) { index ->
        val angle = index * 2f * PI.toFloat() / sampleCount
        val form = 1f -
            0.14f * cos(angle * 4f + phase) +
            0.04f * sin(angle * 3f + phase) +
            0.025f * cos(angle * 5f - phase)
        // Dividing by 1.205, the largest sum the terms can reach (1 + 0.14 + 0.04 + 0.025), keeps
        // every point within the unit circle. The bloom transform then scales that to the layer's
        // radius.
        Offset(cos(angle), sin(angle)) * (form / 1.205f)
    }
    return Path().apply {
        moveTo(points[0].x, points[0].y)
        for (index in points.indices) {
            val previous = points[(index + sampleCount - 1) % sampleCount]
            val current = points[index]
            val next = points[(index + 1) % sampleCount]
            val afterNext = points[(index + 2) % sampleCount]
            // Control points follow the Catmull-Rom to Bézier conversion, using neighbours on both
            // sides with wrapped indices. The 24 segments therefore join smoothly, and the last
            // one ends back on points[0].
            val firstControl = current + (next - previous) / 6f
            val secondControl = next - (afterNext - current) / 6f
            cubicTo(
                firstControl.x,
                firstControl.y,
                secondControl.x,
                secondControl.y,
                next.x,
                next.y,
            )
        }
        close()
    }
}

/**
 * Paints a slanted band centred at x on the top edge, shifted left by 35 percent of the width at
 * the bottom. SrcAtop keeps it only where the content below already has pixels.
 */
private fun DrawScope.drawMedalSweep(x: Float, width: Float, color: Color) {
    val slant = size.width * 0.35f
    val path = Path().apply {
        moveTo(x - width / 2f, 0f)
        lineTo(x + width / 2f, 0f)
        lineTo(x + width / 2f - slant, size.height)
        lineTo(x - width / 2f - slant, size.height)
        close()
    }
    drawPath(path, color, blendMode = BlendMode.SrcAtop)
}

/**
 * Holds the outline in unit coordinates, a radius as a fraction of the smaller side, an opacity
 * multiplier, a base rotation in degrees, and a delay in milliseconds after 2180 ms.
 */
private data class RewardBloomLayer(
    val outline: Path,
    val radius: Float,
    val opacity: Float,
    val rotation: Float,
    val delay: Float,
)

/**
 * Accepts only a whole-string match of '#' plus six hex digits, and makes it opaque. "#FF8800"
 * becomes 0xFFFF8800; eight-digit, three-digit or unprefixed values return the fallback.
 */
fun goodDayColor(value: String, fallback: Color): Color =
    if (Regex("#[0-9A-Fa-f]{6}").matches(value)) {
        Color(0xFF000000 or value.drop(1).toLong(16))
    } else {
        fallback
    }

val GoodDayPurple = Color(0xFF8B5CF6)
val GoodDayInk = Color(0xFF503B68)
val GoodDayPaper = Color(0xFFFFFBF3)
private val GoodDayGold = Color(0xFFFFC96B)

/**
 * Returns the activity's primary palette colour, or the default purple when it does not parse. It
 * tints the background glow, the particles and the first ring.
 */
internal fun activityColor(activity: GoodDayActivity): Color =
    goodDayColor(activity.presentation.palette.primaryColor, GoodDayPurple)

/**
 * Gives the receiver's position between start and end as a fraction clamped to 0..1. For example,
 * 1450.part(1000, 1900) gives 0.5; values before start give 0 and values after end give 1.
 */
private fun Float.part(start: Float, end: Float): Float =
    ((this - start) / (end - start)).coerceIn(0f, 1f)

/**
 * The same fraction passed through FastOutSlowInEasing, so keyframes start quickly and settle
 * slowly while still hitting exactly 0 and 1 at the ends.
 */
private fun easedPart(value: Float, start: Float, end: Float): Float =
    FastOutSlowInEasing.transform(value.part(start, end))
