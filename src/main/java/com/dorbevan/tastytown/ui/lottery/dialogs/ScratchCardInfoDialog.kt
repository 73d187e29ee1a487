/*
 * Shows a modal dialog with a scratch card's prize tiers and their odds. It swaps between a
 * spinner, an error with a retry button, and the loaded content, based on states the caller passes
 * in. ScratchCardInfoDialog draws the frame and the title bar and picks the state.
 * PrizeInfoContent scrolls the help text above PrizeTierTable, which draws one header row and one
 * PrizeTierRow per tier. The composables hold no state of their own; loading, error and info
 * always come from the caller, and onDismiss and onRetry only call back.
 */
package com.dorbevan.tastytown.ui.lottery.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardInfoUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardPrizeTierInfoUi
import com.dorbevan.tastytown.ui.theme.TtPalette

@Composable
fun ScratchCardInfoDialog(
    cardName: String,
    loading: Boolean,
    error: String?,
    info: ScratchCardInfoUi?,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
) {
    // Turning off the platform default width lets the dialog span the window, so the horizontal
    // padding on the box below sets the side margins instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Caps the card at 88% of the height the dialog window offers, so on an 800dp-high
            // window the card can grow to at most 704dp and some backdrop stays visible.
            val maxDialogHeight = maxHeight * 0.88f
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 420.dp)
                    .heightIn(max = maxDialogHeight),
                shape = RoundedCornerShape(28.dp),
                color = Color(0xFFFFF7E8),
                tonalElevation = 0.dp,
                shadowElevation = 14.dp,
                border = BorderStroke(2.dp, Color(0xFFF0C15D).copy(alpha = 0.88f)),
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // A blank name, whether empty or only whitespace, drops both the name and
                        // the separator, so the title never starts with a dangling separator.
                        Text(
                            text = if (cardName.isBlank()) "奖项与概率" else "$cardName・奖项与概率",
                            modifier = Modifier.weight(1f),
                            color = TtPalette.brown,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The close button and a dialog dismiss request both go to the same
                        // onDismiss, so the caller handles one path for closing.
                        DialogCloseButton(onClick = onDismiss)
                    }

                    // With weight 1 and fill false, the box can shrink to fit short content but
                    // never grows past the height left under the title row. That bound is what
                    // lets the scrolling column inside scroll instead of pushing the title off
                    // screen.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, fill = false),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The order of branches sets priority: loading wins over an error, and an
                        // error wins over info. When loading is false and both error and info are
                        // null, the box stays empty under the title.
                        when {
                            loading -> {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(28.dp),
                                    color = TtPalette.orangeDeep,
                                    strokeWidth = 3.dp,
                                )
                            }

                            error != null -> {
                                ErrorContent(
                                    error = error,
                                    onRetry = onRetry,
                                )
                            }

                            info != null -> {
                                PrizeInfoContent(info = info)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PrizeInfoContent(info: ScratchCardInfoUi) {
    // The scroll lives here, not on the outer column, so the title row stays fixed while long help
    // text and many tiers scroll under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = info.helpDescription,
            color = TtPalette.brown.copy(alpha = 0.82f),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )

        PrizeTierTable(prizeTiers = info.prizeTiers)
    }
}

@Composable
private fun PrizeTierTable(prizeTiers: List<ScratchCardPrizeTierInfoUi>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.White.copy(alpha = 0.48f),
        border = BorderStroke(1.dp, Color(0xFFE2C790)),
        tonalElevation = 0.dp,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header uses the same horizontal and vertical padding as PrizeTierRow, so the
            // header labels line up with the cells below them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF4DCA7).copy(alpha = 0.62f))
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The 0.23, 0.30 and 0.47 weights add up to 1 and must match the weights in
                // PrizeTierRow, or the header and the data columns drift apart.
                TableHeader(
                    text = "奖项",
                    modifier = Modifier.weight(0.23f),
                )
                TableHeader(
                    text = "初始概率",
                    modifier = Modifier.weight(0.30f),
                    textAlign = TextAlign.Center,
                )
                TableHeader(
                    text = "奖励",
                    modifier = Modifier.weight(0.47f),
                    textAlign = TextAlign.End,
                )
            }

            // Dividers go only before rows after the first, so n tiers get n minus 1 dividers. An
            // empty list shows the header alone.
            prizeTiers.forEachIndexed { index, tier ->
                if (index > 0) {
                    HorizontalDivider(
                        color = Color(0xFFE2C790).copy(alpha = 0.62f),
                    )
                }
                PrizeTierRow(tier = tier)
            }
        }
    }
}

/**
 * The alignment defaults to Start, so only the middle and right columns pass an alignment.
 */
@Composable
private fun TableHeader(
    text: String,
    modifier: Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text = text,
        modifier = modifier,
        color = TtPalette.brown.copy(alpha = 0.72f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        textAlign = textAlign,
    )
}

/**
 * Each row splits its width in the same three weighted columns as the header, centring the odds
 * and right-aligning the reward.
 */
@Composable
private fun PrizeTierRow(tier: ScratchCardPrizeTierInfoUi) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = tier.tierName,
            modifier = Modifier.weight(0.23f),
            color = TtPalette.brown,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = tier.initialProbabilityText,
            modifier = Modifier.weight(0.30f),
            color = TtPalette.orangeDeep,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // The reward column has the largest weight and its own line height, so longer reward text
        // wraps onto tidy lines inside its column instead of squeezing the other two.
        Text(
            text = tier.rewardText,
            modifier = Modifier.weight(0.47f),
            color = TtPalette.brown.copy(alpha = 0.82f),
            fontSize = 12.sp,
            lineHeight = 16.sp,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * The error text is shown exactly as the caller gives it. Retry only calls onRetry, so the caller
 * must set loading or clear the error for the view to change.
 */
@Composable
private fun ErrorContent(
    error: String,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = error,
            color = MaterialTheme.colorScheme.error,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        Button(
            onClick = onRetry,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = TtPalette.orangeDeep),
        ) {
            Text("重试")
        }
    }
}
