/*
 * Renders a modal dialog for sending a town-wide broadcast that costs one gold horn. It draws
 * everything from the BroadcastShoutDialogState it is given and reports edits and presses only
 * through callbacks. BroadcastShoutDialog stacks a dimmed backdrop and a card holding the header
 * (horn count and cost), the text editor, an optional buy prompt and the cancel/send buttons. The
 * editor sends normalized draft text out through onTextChange and reads its text back from
 * state.draftPlainText, so the caller must supply updated state for edits to show. Cancel and send
 * pass their callbacks through keyboardDismissAction before attaching them to the buttons.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_player_broadcast
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.commitDraftOnFocusLoss
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.contract.BroadcastShoutDialogState
import com.dorbevan.tastytown.ui.home.util.BroadcastText
import org.jetbrains.compose.resources.painterResource

/**
 * Composes the whole dialog from state; onDismiss is used both for outside clicks and the cancel
 * button, while onBuyHorn and onConfirm are each tied to one button.
 */
@Composable
fun BroadcastShoutDialog(
    state: BroadcastShoutDialogState,
    onDismiss: () -> Unit,
    onTextChange: (String) -> Unit,
    onBuyHorn: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Turning off the platform default width lets the content span the window, so the Box below
    // supplies its own backdrop tint and margins instead of the system dialog sizing.
    TownInputDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Fills the dialog window with a 42%-alpha brown tint and centers the card, keeping 18dp
        // side and 24dp top/bottom margins around it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF24150C).copy(alpha = 0.42f))
                .padding(horizontal = 18.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 96% of the width left after the backdrop padding.
            Surface(
                modifier = Modifier.fillMaxWidth(0.96f),
                shape = RoundedCornerShape(26.dp),
                color = Color(0xFFFFFBF3),
                shadowElevation = 10.dp,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFFFFF4E1),
                                    Color(0xFFFFFCF6),
                                ),
                            ),
                        )
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    BroadcastHeader(state = state)
                    BroadcastEditorCard(
                        state = state,
                        onTextChange = onTextChange,
                    )
                    // The buy prompt appears only when editing is allowed and the horn count is
                    // zero or below; with canEdit false it stays hidden even at zero horns. For
                    // example, canEdit true and goldHornCount 0 shows it, while goldHornCount 3
                    // hides it.
                    if (state.canEdit && state.goldHornCount <= 0L) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xFFFFF1E4))
                                .border(1.dp, Color(0xFFE7C79E), RoundedCornerShape(16.dp))
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = "还没有金喇叭，准备一个再来喊话吧",
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF7B5B3D),
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // This button has no weight, so it keeps its natural width and the
                            // message text takes the rest of the row.
                            BroadcastFooterButton(
                                label = "去购买",
                                primary = false,
                                onClick = onBuyHorn,
                            )
                        }
                    }
                    // Top alignment keeps both buttons aligned at their top edge if one label
                    // wraps to more lines.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Both footer buttons use weight 1f, so they split the row equally after
                        // the 10dp gap.
                        BroadcastFooterButton(
                            label = "取消",
                            primary = false,
                            modifier = Modifier.weight(1f),
                            onClick = keyboardDismissAction(onDismiss),
                        )
                        // The label checks loading first, then canShout with an empty error
                        // message, and otherwise shows the unavailable text. Enabled comes
                        // separately from canSubmit, so the button can read as the send label yet
                        // still be disabled.
                        BroadcastFooterButton(
                            label = when {
                                state.isLoading -> "正在获取"
                                state.canShout && state.loadErrorMessage.isEmpty() -> "发送广播"
                                else -> "暂不可喊话"
                            },
                            primary = true,
                            modifier = Modifier.weight(1f),
                            enabled = state.canSubmit,
                            onClick = keyboardDismissAction(onConfirm),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the title, a one-line explanation and a summary row with the horn icon, the current
 * holding and the per-shout cost.
 */
@Composable
private fun BroadcastHeader(
    state: BroadcastShoutDialogState,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Image(
                painter = painterResource(Res.drawable.ui_player_broadcast),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
            )
            Text(
                text = "小镇喊话",
                color = Color(0xFF5A351B),
                fontWeight = FontWeight.ExtraBold,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        // The cost of one horn is fixed in this text and in the summary row, not read from state.
        Text(
            text = "使用 1 个金喇叭，把你的话传给小镇上的大家。",
            color = Color(0xFF8A674A),
            style = MaterialTheme.typography.bodySmall,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color(0xFFFFF2DA))
                .border(1.dp, Color(0xFFE7C793), RoundedCornerShape(18.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GoldHornIcon(iconUrl = state.goldHornIconUrl)
            Spacer(Modifier.width(10.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = "金喇叭",
                    color = Color(0xFF5A351B),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Prints the raw count from state, so a zero or negative value appears as is.
                Text(
                    text = "持有：${state.goldHornCount} 个",
                    color = Color(0xFF8A674A),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Text(
                text = "消耗 1 个",
                color = Color(0xFFB06C29),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * The 38x28dp box is smaller than the 38dp image inside it; requiredSize ignores the box's
 * constraints, so the image overflows by 10dp in height, centered as 5dp above and 5dp below.
 */
@Composable
private fun GoldHornIcon(
    iconUrl: String,
) {
    // The placeholder painter is loaded unconditionally because it serves three roles: loading
    // placeholder, error image and the image used for a blank URL.
    val fallback = painterResource(Res.drawable.placeholder_64)
    Box(
        modifier = Modifier
            .width(38.dp)
            .height(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        // An empty or whitespace-only URL skips the async load and shows the placeholder directly.
        if (iconUrl.isNotBlank()) {
            TownAsyncImage(
                url = iconUrl,
                contentDescription = "金喇叭",
                modifier = Modifier.requiredSize(38.dp),
                contentScale = ContentScale.Fit,
                placeholder = fallback,
                error = fallback,
            )
        } else {
            Image(
                painter = fallback,
                contentDescription = "金喇叭",
                modifier = Modifier.requiredSize(38.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Binds the draft text field to state and onTextChange, and picks the label from loading, error,
 * availability and draft length.
 */
@Composable
private fun BroadcastEditorCard(
    state: BroadcastShoutDialogState,
    onTextChange: (String) -> Unit,
) {
    // The draft helper receives the state's text and the truncating normalizer; the returned
    // object supplies the field state and is also passed to commitDraftOnFocusLoss below.
    val text = rememberDraftTextField(
        text = state.draftPlainText,
        // Keep the same truncation function instance across recompositions
        normalize = remember { BroadcastText::truncate },
        onTextChange = onTextChange,
    )
    // The field is disabled whenever canEdit is false, which also stops keyboard input.
    OutlinedTextField(
        state = text.state,
        onKeyboardAction = rememberTownKeyboardAction(),
        enabled = state.canEdit,
        lineLimits = TextFieldLineLimits.MultiLine(minHeightInLines = 6, maxHeightInLines = 8),
        keyboardOptions = rememberTownKeyboardOptions(),
        shape = RoundedCornerShape(18.dp),
        label = {
            Text(
                text = when {
                    // The unavailable reason is shown only after loading finished without an error
                    // and canShout is false; a blank reason falls back to a generic message.
                    !state.isLoading && state.loadErrorMessage.isEmpty() && !state.canShout ->
                        state.unavailableReason.ifBlank { "当前账号暂时无法喊话" }
                    // An empty draft shows the 60-character hint; otherwise the counter uses
                    // state.contentLength rather than the field text length, so how characters are
                    // counted is left to the state.
                    state.draftPlainText.isEmpty() -> "输入广播内容，最多60个字"
                    else -> "输入广播内容（${state.contentLength}/60）"
                },
                color = Color(0xFFF0A433),
                fontWeight = FontWeight.Bold,
            )
        },
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF5F3B21)),
        modifier = Modifier
            .fillMaxWidth()
            .height(156.dp)
            .background(Color(0xFFFFFCF7), RoundedCornerShape(18.dp))
            .commitDraftOnFocusLoss(text)
            .dismissKeyboardOnDispose(),
    )
}

/**
 * Draws a rounded footer button whose palette depends on primary; when disabled, the fill and
 * border drop to 45% alpha, the text to 55%, and clicks are ignored.
 */
@Composable
private fun BroadcastFooterButton(
    label: String,
    primary: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    val baseFill = if (primary) Color(0xFFE4A44E) else Color(0xFFFFF4E6)
    val contentColor = if (primary) Color(0xFFFFFBF3) else Color(0xFF754B28)
    val borderColor = if (primary) Color(0xFFD29241) else Color(0xFFE1C39B)
    // Clip comes first so the fill and ripple keep the rounded corners, and clickable sits before
    // padding so the padded area also responds to taps.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (enabled) baseFill else baseFill.copy(alpha = 0.45f))
            .border(1.dp, if (enabled) borderColor else borderColor.copy(alpha = 0.45f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (enabled) contentColor else contentColor.copy(alpha = 0.55f),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
