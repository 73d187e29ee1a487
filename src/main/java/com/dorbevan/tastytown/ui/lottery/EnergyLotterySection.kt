/*
 * Renders one lottery pool as a Compose card, built from a panel state and a set of callbacks. The
 * pool code picks the colour palette. Four codes map to palettes that themedLotteryPalette derives
 * from five base colours, and any other code falls back to the fixed gem palette; the themed case
 * also raises elevation, padding, font sizes and button height. Until a pool is present with no
 * error, the card shows only a loading or error message. After that it shows the cost and stamina
 * line, the daily count, a row of reward cards, an optional last result and a draw button. The
 * section keeps no state of its own: reload, replenish and draw go back through
 * EnergyLotteryActions, and stamina is read from LocalGlobalUiState.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction

/**
 * Fallback palette, with every colour given explicitly instead of derived. Its three rewardTints
 * are cycled by reward index, so a fourth reward reuses the first tint.
 */
private val gemLotteryPalette = LotteryPalette(
    title = Color(0xFF1A1630),
    body = Color(0xFF1C2D5A),
    hint = Color(0xFF6E6A8A),
    accent = Color(0xFF8E52FF),
    trim = Color(0xFFFFC76B),
    glassMiddle = Color(0xFFFFFAF0).copy(alpha = 0.88f),
    glassBottom = Color(0xFFF5F0FF).copy(alpha = 0.86f),
    cardStroke = Color(0xFFE7DEFF),
    infoBackground = Color(0xFFF6EEFF),
    rewardStroke = Color(0xFFEAE6F5),
    rewardTints = listOf(
        Color(0xFF1E63FF).copy(alpha = 0.06f),
        Color(0xFF8E52FF).copy(alpha = 0.06f),
        Color(0xFF1EC8B3).copy(alpha = 0.05f)
    ),
    disabledButton = Color(0xFFCBBCE6),
    disabledText = Color(0xFFF6F2FF)
)

// 按抽奖池 code 取主题配色；未列出的池使用 gemLotteryPalette。
private val lotteryPalettes: Map<String, LotteryPalette> = mapOf(
    "WEATHER_DAILY_DRAW" to themedLotteryPalette(
        title = Color(0xFF173B59),
        hint = Color(0xFF3B5770),
        accent = Color(0xFF1A527F),
        trim = Color(0xFF79B5DB),
        highlight = Color(0xFFDDF1FB)
    ),
    "HALL_CHEF_BATTLE_DAILY_DRAW" to themedLotteryPalette(
        title = Color(0xFF3C245E),
        hint = Color(0xFF624B72),
        accent = Color(0xFF513287),
        trim = Color(0xFFDBA44F),
        highlight = Color(0xFFFFEED1)
    ),
    "KITCHENWARE_DAILY_DRAW" to themedLotteryPalette(
        title = Color(0xFF512E20),
        hint = Color(0xFF744936),
        accent = Color(0xFF863F28),
        trim = Color(0xFFCD8B52),
        highlight = Color(0xFFFFE7CE)
    ),
    "TEMPLE_UPPER_DAILY_DRAW" to themedLotteryPalette(
        title = Color(0xFF632536),
        hint = Color(0xFF784951),
        accent = Color(0xFF8A2439),
        trim = Color(0xFFD5A858),
        highlight = Color(0xFFFCE6DE)
    )
)

// 由几种主色派生完整配色：渐变、描边和底色都是白色与主色按比例混合。
private fun themedLotteryPalette(
    title: Color,
    hint: Color,
    accent: Color,
    trim: Color,
    highlight: Color
): LotteryPalette {
    // Each lerp fraction is the share taken from the second colour. For example, glassMiddle at
    // 0.65 is 65% highlight and 35% white, while infoBackground at 0.85 sits closer to highlight.
    // body and disabledText both reuse title. The first two reward tints are the same accent at
    // 0.07 alpha and the third is trim at 0.14, so rewards alternate accent, accent, trim.
    // disabledButton is highlight moved 18% toward accent.
    return LotteryPalette(
        title = title,
        body = title,
        hint = hint,
        accent = accent,
        trim = trim,
        glassMiddle = lerp(Color.White, highlight, 0.65f),
        glassBottom = highlight,
        cardStroke = lerp(Color.White, trim, 0.75f),
        infoBackground = lerp(Color.White, highlight, 0.85f),
        rewardStroke = lerp(Color.White, trim, 0.52f),
        rewardTints = listOf(
            accent.copy(alpha = 0.07f),
            accent.copy(alpha = 0.07f),
            trim.copy(alpha = 0.14f)
        ),
        disabledButton = lerp(highlight, accent, 0.18f),
        disabledText = title
    )
}

/**
 * Stateless composable. Every value it shows comes from state, LocalGlobalUiState or the palette
 * map, and every user action is forwarded to actions.
 */
@Composable
fun EnergyLotterySection(
    code: String,
    state: EnergyLotteryPanelState,
    actions: EnergyLotteryActions
) {
    val pool = state.pool
    // Codes that are not keys of lotteryPalettes, including unknown or new pool codes, get the gem
    // palette silently.
    val palette = lotteryPalettes[code] ?: gemLotteryPalette
    // isThemed is true only for the four mapped codes. It switches elevation, padding, spacer
    // heights, reward text sizes and button height between the two layouts.
    val isThemed = lotteryPalettes[code] != null
    val infoCardShape = RoundedCornerShape(10.dp)
    val cardShape = RoundedCornerShape(18.dp)

    // The container is transparent so that the gradient and border drawn on the inner Column are
    // what the user sees; both use the same 18dp shape as the card.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isThemed) 4.dp else 0.dp),
        shape = cardShape
    ) {
        // background and border come before padding in the modifier chain. The gradient and stroke
        // therefore cover the full card, and only the content is inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.94f),
                            palette.glassMiddle,
                            palette.glassBottom
                        )
                    ),
                    shape = cardShape
                )
                .border(
                    width = 1.dp,
                    color = palette.cardStroke.copy(alpha = 0.95f),
                    shape = cardShape
                )
                .padding(if (isThemed) 14.dp else 12.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The pool name is shown whenever a pool exists, even while an error is also being
            // shown below it.
            if (pool != null) {
                Text(
                    text = pool.lotteryName,
                    modifier = Modifier.fillMaxWidth(),
                    color = palette.title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(4.dp))
            }

            // An error takes priority over a loaded pool. With an error, the whole draw area is
            // hidden and only the message and the reload link remain. With no pool and no error,
            // the fixed loading text is shown instead.
            if (pool == null || state.error != null) {
                Text(
                    text = state.error ?: "正在加载抽奖规则…",
                    color = palette.hint,
                    fontSize = 12.sp
                )
                // The reload link appears only for errors, not for the plain loading state.
                if (state.error != null) {
                    TextLinkAction(
                        text = "重新加载",
                        onClick = actions::reload,
                        color = palette.accent
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // staminaCost is interpolated as is, so a cost of 5 reads "5体力一次，手气见真章".
                    Text(
                        text = "${pool.staminaCost}体力一次，手气见真章",
                        color = palette.hint,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Stamina comes from the composition local rather than from the pool. The
                        // value shown follows global UI state even if the pool data is stale.
                        Text(
                            text = "体力：${LocalGlobalUiState.current.stamina}",
                            color = palette.body,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The replenish link depends only on the exact status string
                        // "INSUFFICIENT_STAMINA", not on comparing stamina with staminaCost. No
                        // colour is passed here, unlike the reload link, so TextLinkAction's
                        // default colour applies.
                        if (pool.drawStatus == "INSUFFICIENT_STAMINA") {
                            TextLinkAction("补充", actions::replenish)
                        }
                    }
                }
                Spacer(Modifier.height(6.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = palette.infoBackground.copy(alpha = 0.82f),
                            shape = infoCardShape
                        )
                        .border(
                            width = 1.dp,
                            color = palette.trim.copy(alpha = 0.26f),
                            shape = infoCardShape
                        )
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "需求：体力 -${pool.staminaCost}",
                        color = palette.accent,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // For example, remainingTimes 2 and dailyLimit 3 render as "今日剩余次数：2/3".
                    Text(
                        text = "今日剩余次数：${pool.remainingTimes}/${pool.dailyLimit}",
                        color = palette.body,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(Modifier.height(if (isThemed) 8.dp else 6.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every reward gets weight(1f), so all rewards share the row width equally;
                    // more rewards make each card narrower rather than wrapping. The tint index
                    // wraps with modulo, so with three tints index 4 uses tint 1.
                    pool.rewards.forEachIndexed { index, reward ->
                        val tint = palette.rewardTints[index % palette.rewardTints.size]
                        // The translucent tint is drawn after the white base and the border, so
                        // each card's colour is the tint blended over near-white.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .background(
                                    color = Color.White.copy(alpha = 0.7f),
                                    shape = infoCardShape
                                )
                                .border(
                                    width = 1.dp,
                                    color = palette.rewardStroke.copy(alpha = 0.95f),
                                    shape = infoCardShape
                                )
                                .background(tint, infoCardShape)
                                .padding(
                                    horizontal = 6.dp,
                                    vertical = if (isThemed) 9.dp else 6.dp
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Labels are capped at two lines with an ellipsis. Hints have no
                                // line limit, so a long hint can make its card, and with
                                // Alignment.Top the row, taller.
                                Text(
                                    text = reward.label,
                                    color = palette.body,
                                    fontSize = if (isThemed) 12.sp else 10.5.sp,
                                    fontWeight = if (isThemed) FontWeight.Bold else FontWeight.SemiBold,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Text(
                                    text = reward.hint,
                                    color = palette.hint,
                                    fontSize = if (isThemed) 11.sp else 10.sp
                                )
                            }
                        }
                    }
                }
                // Blank or null results render nothing, and the spacer lives inside let, so no gap
                // is left when there is no result.
                state.lastResultText
                    ?.takeIf { it.isNotBlank() }
                    ?.let { result ->
                        Spacer(Modifier.height(8.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    color = Color.White.copy(alpha = 0.72f),
                                    shape = infoCardShape
                                )
                                .border(
                                    width = 1.dp,
                                    color = palette.accent.copy(alpha = 0.18f),
                                    shape = infoCardShape
                                )
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = result,
                                color = palette.body,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                Spacer(Modifier.height(if (isThemed) 10.dp else 8.dp))
                // Drawing is allowed only when the status is exactly "READY" and no load or submit
                // is in flight. Any other status string disables the button.
                val canDraw = pool.drawStatus == "READY" && !state.loading && !state.submitting
                // The same code that selected the palette is passed to draw, so the request
                // targets the pool this card shows.
                Button(
                    onClick = { actions.draw(code) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isThemed) 48.dp else 42.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isThemed) palette.accent else palette.accent.copy(alpha = 0.92f),
                        contentColor = Color.White,
                        disabledContainerColor = palette.disabledButton,
                        disabledContentColor = palette.disabledText
                    ),
                    enabled = canDraw
                ) {
                    // Label precedence: while submitting it always shows "抽奖中…". Otherwise
                    // drawUnavailableReason is shown if non-null, else "抽奖". The label is
                    // independent of canDraw, so a disabled button during loading still reads "抽奖"
                    // when no reason is set.
                    Text(
                        text = if (state.submitting) "抽奖中…" else (pool.drawUnavailableReason ?: "抽奖"),
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }
    }
}
