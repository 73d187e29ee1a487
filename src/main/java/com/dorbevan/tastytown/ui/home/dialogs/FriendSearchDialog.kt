/*
 * Shows a modal dialog where the user edits a friend search filter, made of a keyword plus three
 * toggle flags, starting from an incoming FriendSearchFilter. Edits live only in local Compose
 * state. Nothing leaves the dialog until the confirm pill builds a new filter and passes it to
 * onConfirm. The close button and the cancel pill both call onDismiss. Two private pill
 * composables draw the toggles and the bottom buttons in the same capsule style with no press
 * indication; they differ only in colors, padding and text size.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter

@Composable
fun FriendSearchDialog(
    init: FriendSearchFilter,
    onDismiss: () -> Unit,
    onConfirm: (FriendSearchFilter) -> Unit
) {
    // The draft values are keyed on init: if a different init arrives on recomposition, all four
    // values reset to it and any unconfirmed edits are lost.
    var keyword by remember(init) { mutableStateOf(init.keyword) }
    var onlyOpen by remember(init) { mutableStateOf(init.onlyOpen) }
    // If init has both onlyOpen and onlyClosed set, both pills show as checked until one of them
    // is toggled, because nothing here normalises the initial values.
    var onlyClosed by remember(init) { mutableStateOf(init.onlyClosed) }
    var onlyCanFlip by remember(init) { mutableStateOf(init.onlyCanFlip) }

    // A dismiss request from the dialog host goes straight to onDismiss, so the draft is dropped
    // without reaching onConfirm.
    TownInputDialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFFBF2),
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            // The gradient is applied before padding, so it fills the whole card, padding area
            // included.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFFFF3D9),
                                Color(0xFFFFFBF2),
                                Color.White
                            )
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "搜索/筛选",
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF7A3C1E),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    DialogCloseButton(onDismiss)
                }

                // The keyword is passed in as text, and field edits are written back through
                // onTextChange. This keeps keyword as the value read by the clear button and by
                // confirm.
                val fieldState = rememberDraftTextField(
                    text = keyword,
                    onTextChange = { keyword = it }
                ).state

                val keyboardOptions = rememberTownKeyboardOptions()
                val keyboardAction = rememberTownKeyboardAction()
                // dismissKeyboardOnDispose is attached to the field, and the single-line limit
                // keeps the keyword to one line.
                OutlinedTextField(
                    state = fieldState,
                    modifier = Modifier.fillMaxWidth().dismissKeyboardOnDispose(),
                    label = { Text("输入好友名字") },
                    trailingIcon = {
                        if (keyword.isNotBlank()) {
                            // The clear mark only appears for a non-blank keyword. For example, "
                            // " shows no mark, yet confirm still trims it to "".
                            Text(
                                text = "×",
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .clickable { keyword = "" }
                                    .padding(horizontal = 6.dp, vertical = 2.dp),
                                color = MaterialTheme.colorScheme.outline
                            )
                        }
                    },
                    keyboardOptions = keyboardOptions,
                    onKeyboardAction = keyboardAction,
                    lineLimits = TextFieldLineLimits.SingleLine
                )

                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // "Open only" and "closed" exclude each other
                    TogglePill(
                        text = "仅营业中",
                        checked = onlyOpen,
                        onToggle = {
                            onlyOpen = !onlyOpen
                            if (onlyOpen) onlyClosed = false
                        }
                    )
                    // Turning this on clears onlyOpen, but turning it off leaves onlyOpen
                    // unchanged. So both flags can be false, but a toggle never leaves both true.
                    TogglePill(
                        text = "已打烊",
                        checked = onlyClosed,
                        onToggle = {
                            onlyClosed = !onlyClosed
                            if (onlyClosed) onlyOpen = false
                        }
                    )
                    // This flag is independent of the open/closed pair and simply flips.
                    TogglePill(
                        text = "仅可翻",
                        checked = onlyCanFlip,
                        onToggle = { onlyCanFlip = !onlyCanFlip }
                    )
                }

                Spacer(Modifier.height(2.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel runs onDismiss through keyboardDismissAction, the same wrapper the
                    // confirm pill uses.
                    ActionPill(
                        text = "取消",
                        primary = false,
                        onClick = keyboardDismissAction(onDismiss),
                        modifier = Modifier.weight(1f)
                    )
                    ActionPill(
                        text = "查询",
                        primary = true,
                        onClick = keyboardDismissAction {
                            // Only the keyword is normalised: "  Ann " is sent as "Ann", and the
                            // flags are sent as they are. This path never calls onDismiss, so
                            // closing after confirm is left to the caller.
                            onConfirm(
                                FriendSearchFilter(
                                    keyword = keyword.trim(),
                                    onlyOpen = onlyOpen,
                                    onlyClosed = onlyClosed,
                                    onlyCanFlip = onlyCanFlip
                                )
                            )
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * Draws one capsule toggle. It holds no state of its own: checked comes from the caller, and
 * onToggle must flip the caller's value for the look to change.
 */
@Composable
private fun TogglePill(text: String, checked: Boolean, onToggle: () -> Unit) {
    // A checked pill gets a faint warm fill at 0.26 alpha and brown text. An unchecked pill gets a
    // 0.05 alpha black fill and dimmed onSurface text.
    val bg = if (checked) Color(0xFFFFC46B).copy(alpha = 0.26f) else Color.Black.copy(alpha = 0.05f)
    val fg = if (checked) Color(0xFF7A3C1E) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f)
    // The remembered interaction source, combined with indication = null, means a press shows no
    // ripple. Role.Button still tells accessibility services that the pill is a button.
    val interaction = remember { MutableInteractionSource() }
    // A 999.dp corner radius is larger than half of any realistic pill height, so the shape is a
    // full capsule at any text length.
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onToggle
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = fg, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Draws a bottom action button. The modifier parameter lets the caller apply weight(1f), so the
 * cancel and confirm pills share the row width equally.
 */
@Composable
private fun ActionPill(
    text: String,
    primary: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The primary pill uses a translucent warm fill at 0.30 alpha. The secondary pill uses an
    // opaque beige fill.
    val bg =
        if (primary) Color(0xFFFFC46B).copy(alpha = 0.30f)
        else Color(0xFFE7D9C3)
    val fg = if (primary) Color(0xFF7A3C1E) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f)
    val interaction = remember { MutableInteractionSource() }

    // The caller's modifier comes first in the chain, so its weight sizes the pill before the
    // background, click area and padding are applied.
    Box(
        modifier = modifier
            .background(bg, RoundedCornerShape(999.dp))
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
