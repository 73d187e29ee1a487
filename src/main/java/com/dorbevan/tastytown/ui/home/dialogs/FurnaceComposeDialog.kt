/*
 * Renders a modal furnace compose dialog entirely from a FurnaceComposeDialogState and a set of
 * callbacks, and plans how a new pick of ingredients maps onto the three furnace slots.
 * FurnaceComposeDialog lays out a header, a text card, three FurnaceSlotCellV2 cells and a row of
 * action buttons. Once ui.result is non-null, the dialog switches from editing mode to result
 * mode: it shows ComposeResultSuccess or ComposeResultFail, and the buttons call different
 * callbacks. None of these composables hold state of their own, so every tap goes to the caller,
 * and nothing changes until the caller supplies a new state. planFurnaceSlotsPreview is a separate
 * pure function that computes a three-entry slot list, keeping items that stayed selected in place
 * and filling gaps cyclically from an anchor slot.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_close_one
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.localDrawableResource
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeDialogState
import com.dorbevan.tastytown.ui.temple.contract.FurnaceComposeResultUi

/**
 * Draws one snapshot of the state, reading ui.submitting, ui.result, ui.ready, ui.repeatReady and
 * ui.slots to decide what is shown and tappable. In editing mode (result == null) the user fills
 * and clears slots and presses compose. In result mode the slots are frozen, the outcome is shown,
 * and the buttons offer "compose other" and repeat instead.
 */
@Composable
fun FurnaceComposeDialog(
    ui: FurnaceComposeDialogState,
    onDismiss: () -> Unit,
    onPickEmpty: (slotIndex: Int) -> Unit,
    onClearSlot: (slotIndex: Int) -> Unit,
    onCompose: () -> Unit,
    onComposeOther: () -> Unit,
    onRepeat: () -> Unit,
) {
    // A back press or outside tap goes straight to onDismiss; only the header close button below
    // checks ui.submitting first.
    Dialog(onDismissRequest = onDismiss) {
        // The width is capped at 520dp while narrower screens still shrink it. The surface
        // supplies the rounded shape and shadow, and the inner column paints the gradient over it.
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFFBF2),
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xFFFFF3D9), Color(0xFFFFFBF2), Color(0xFFFFFFFF))
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title column reserves 30dp on the right so its ellipsized single-line texts
                // do not run under the close button aligned to the top-end corner of the same Box.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 30.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            "灶王神灶 · 合成",
                            color = Color(0xFF7A3C1E),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Text(
                            ui.subtitle,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                    }
                    // Taps are ignored while a request is in flight, so the dialog cannot be
                    // closed from this button mid-compose.
                    DialogCloseButton(
                        onClick = { if (!ui.submitting) onDismiss() },
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }

                Card(
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The content and warning texts are both drawn from the state with no
                        // condition; they differ only in colour.
                        Text(
                            ui.content,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f),
                            fontSize = 12.5.sp,
                            lineHeight = 18.sp
                        )
                        Text(
                            ui.warningMessage,
                            color = Color(0xFFB33A2B).copy(alpha = 0.85f),
                            fontSize = 12.5.sp,
                            lineHeight = 18.sp
                        )
                    }
                }

                Card(
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "投入食材",
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF7A3C1E),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // Counts the non-null entries of ui.slots, so [A, null, B] shows
                            // "2/3". The denominator is fixed at 3 to match the three cells drawn
                            // below.
                            val have = ui.slots.count { it != null }
                            Text(
                                "$have/3",
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                fontSize = 12.sp
                            )
                        }

                        // Food ids from the last result that are marked as unavailable for a
                        // repeat. With no result the list is empty, so no cell gets the overlay.
                        val unavailableSet = ui.result?.repeatUnavailableFoodCodes ?: emptyList()
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Always draws exactly three cells. getOrNull makes a shorter slots
                            // list show the missing positions as empty instead of throwing.
                            for (i in 0 until 3) {
                                val foodId = ui.slots.getOrNull(i)
                                // For an empty slot this flag has no visible effect, because the
                                // cell only draws the shortage overlay in its filled branch.
                                val unavailable = foodId?.id in unavailableSet
                                // The clear badge appears only in editing mode. Both callbacks
                                // drop taps while submitting or once a result exists. Tapping a
                                // filled cell does nothing, and clear fires only for a filled
                                // cell, so each callback receives only slot indexes it can act on.
                                FurnaceSlotCellV2(
                                    itemId = foodId?.id,
                                    iconCode = foodId?.iconCode,
                                    name = foodId?.name,
                                    repeatUnavailable = unavailable,
                                    showClear = ui.result == null,
                                    onClick = {
                                        if (ui.submitting) return@FurnaceSlotCellV2
                                        if (ui.result != null) return@FurnaceSlotCellV2
                                        if (foodId == null) onPickEmpty(i)
                                    },
                                    onClear = {
                                        if (ui.submitting) return@FurnaceSlotCellV2
                                        if (ui.result != null) return@FurnaceSlotCellV2
                                        if (foodId != null) onClearSlot(i)
                                    },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }

                        // Copied into a local so the non-null check below can smart-cast it for
                        // the result cards.
                        val result = ui.result
                        if (result != null) {
                            // Only the exact string "FAILURE" selects the failure card. Any other
                            // resultType, including an unrecognised one, is rendered as a success
                            // with the reward image.
                            if (result.resultType == "FAILURE") {
                                ComposeResultFail(
                                    title = result.title,
                                    msg = result.message
                                )
                            } else {
                                ComposeResultSuccess(result = result)
                            }
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // This one button has two roles: in editing mode it closes the dialog, and in
                    // result mode it calls onComposeOther. Either way it is disabled while
                    // submitting.
                    OutlinedButton(
                        onClick = if (ui.result == null) onDismiss else onComposeOther,
                        modifier = Modifier.weight(1f),
                        enabled = !ui.submitting,
                        shape = RoundedCornerShape(14.dp),
                        contentPadding = PaddingValues(vertical = 10.dp)
                    ) { Text(if (ui.result == null) "关闭" else "合成其他", fontWeight = FontWeight.SemiBold) }
                    if (ui.result == null) {
                        // Enablement comes only from ui.ready; ui.submitting is not checked here
                        // and only swaps the label for a spinner plus the in-progress text.
                        Button(
                            onClick = onCompose,
                            modifier = Modifier.weight(1f),
                            enabled = ui.ready,
                            shape = RoundedCornerShape(14.dp),
                            contentPadding = PaddingValues(vertical = 10.dp)
                        ) {
                            if (ui.submitting) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(16.dp),
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    strokeWidth = 2.dp
                                )
                                Spacer(Modifier.width(6.dp))
                                Text("合成中", fontWeight = FontWeight.SemiBold)
                            } else {
                                Text("合成", fontWeight = FontWeight.SemiBold)
                            }
                        }
                    } else {
                        // In result mode the primary button calls onRepeat, gated by
                        // ui.repeatReady instead of ui.ready, and shows the same spinner while
                        // submitting.
                        Button(
                            onClick = onRepeat,
                            modifier = Modifier.weight(1f),
                            enabled = ui.repeatReady,
                            shape = RoundedCornerShape(14.dp),
                            contentPadding = PaddingValues(vertical = 10.dp)
                        ) {
                            if (ui.submitting) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(16.dp),
                                    color = MaterialTheme.colorScheme.onPrimary,
                                    strokeWidth = 2.dp
                                )
                                Spacer(Modifier.width(6.dp))
                                Text("合成中", fontWeight = FontWeight.SemiBold)
                            } else {
                                Text("重复本次合成", fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one slot as a 96dp-tall tile: either a "+" placeholder or the item's icon and name,
 * optionally with a shortage overlay and a clear badge. All taps are passed to onClick and onClear
 * unfiltered; deciding whether a tap is allowed is left to the caller's lambdas.
 */
@Composable
private fun FurnaceSlotCellV2(
    itemId: String?,
    iconCode: String?,
    name: String?,
    repeatUnavailable: Boolean,
    showClear: Boolean,
    onClick: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier
) {
    val border = Brush.linearGradient(listOf(Color(0xFFFFC46A), Color(0xFFFF8B3D)))
    val inner = Brush.verticalGradient(listOf(Color(0xFFFFF3D8), Color(0xFFF7EFE2)))

    // Resolved before the itemId branch, so it is looked up for empty cells too but only painted
    // in the filled branch.
    val img = localDrawableResource(iconCode)

    // The modifier order builds the frame: clip and paint the outer gradient, inset by 1.5dp, then
    // clip to a smaller radius and paint the inner gradient. This leaves a 1.5dp gradient border
    // around the tile.
    Box(
        modifier = modifier
            .height(96.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(border)
            .padding(1.5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(inner)
            .clickableNoRipple { onClick() }
    ) {
        // itemId alone decides empty versus filled. iconCode and name may still be null on a
        // filled slot; the label and content description then fall back to itemId.
        if (itemId == null) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text("+", fontSize = 18.sp, fontWeight = FontWeight.Black, color = Color(0xFF7A3C1E))
                Text("空位", fontSize = 12.sp, color = Color(0xFF6B4A33).copy(alpha = 0.75f))
            }
        } else {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(img),
                        contentDescription = name ?: itemId,
                        modifier = Modifier.matchParentSize()
                    )
                    // Darkens the icon and labels it when the last result listed this item's id as
                    // unavailable for a repeat.
                    if (repeatUnavailable) {
                        Box(
                            modifier = Modifier.matchParentSize().background(Color(0xFF6E2922).copy(alpha = 0.48f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("不足", fontSize = 9.sp, fontWeight = FontWeight.Bold, color = Color.White, maxLines = 1)
                        }
                    }
                }
                Text(
                    name ?: itemId,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF3A1F16),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // The clear badge sits in the top-end corner of a filled tile and has its own click
            // handler that calls onClear, separate from the tile's onClick.
            if (showClear) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(22.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickableNoRipple { onClear() },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(Res.drawable.ui_close_one),
                        contentDescription = "清空",
                        modifier = Modifier.size(14.dp)
                    )
                }
            }
        }
    }
}

/**
 * Success card: the reward icon on the left, with the result title and message stacked beside it.
 */
@Composable
private fun ComposeResultSuccess(result: FurnaceComposeResultUi) {
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF4E4)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The reward icon is loaded from a URL on the result, whereas slot icons come from
            // local drawables looked up by icon code.
            RecipeIdentifyRemoteImage(
                imageUrl = result.reward.iconUrl,
                contentDescription = result.reward.rewardName,
                modifier = Modifier.size(44.dp).requiredSize(48.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(result.title, color = Color(0xFF7A3C1E), fontWeight = FontWeight.SemiBold)
                Text(
                    result.message,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

/**
 * Failure card: a plain grey card with title and message and no image, chosen only when resultType
 * is "FAILURE".
 */
@Composable
private fun ComposeResultFail(title: String, msg: String) {
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF6F6F6)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, color = Color(0xFF7A3C1E), fontWeight = FontWeight.SemiBold)
            Text(msg, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f), fontSize = 13.sp, lineHeight = 18.sp)
        }
    }
}

/**
 * 把 [pickedFinal] 放进 3 个槽位的预览结果。
 * - 旧槽中的物品若仍在 [pickedFinal] 中：保留原位；否则该槽清空。
 * - 剩余物品从 anchorIndex 起环形依次放入空槽（已非空的槽跳过）。
 */
fun planFurnaceSlotsPreview(
    oldSlots: List<PickCandidateMeta?>,
    pickedFinal: List<PickCandidateMeta>,
    anchorIndex: Int
): List<PickCandidateMeta?> {
    // Pads or truncates oldSlots to exactly three entries, so the index-based loops below over
    // 0..2 never go out of range, whatever length the caller passes.
    val normalizedOld = List(3) { oldSlots.getOrNull(it) }
    // A working list of items still to place. Each match removes one entry, so duplicates pair
    // one-to-one: if two old slots hold the same id and pickedFinal lists it once, only the first
    // slot keeps it.
    val total = pickedFinal.toMutableList()
    val out = normalizedOld.toMutableList()

    // 1) 去掉 old 里已经存在于 picked 的“相同物品”（同位置保留）
    for (i in 0 until 3) {
        val o = out[i] ?: continue
        // Matching is by id only, so a kept slot keeps the old object rather than the instance
        // from pickedFinal.
        val idx = total.indexOfFirst { it.id == o.id }
        if (idx >= 0) {
            total.removeAt(idx)
        } else {
            // old 的物品在新选中消失 → 清空
            out[i] = null
        }
    }

    // 2) 把剩余 total 按环形顺序塞到空槽
    val start = anchorIndex.coerceIn(0, 2)
    // j indexes the next unplaced item in total. anchorIndex was clamped into 0..2 on the line
    // above, so -1 becomes 0 and 5 becomes 2.
    var j = 0
    // Visits the slots cyclically from the anchor: a start of 1 gives the order 1, 2, 0.
    var slotOrder = listOf(start, (start + 1) % 3, (start + 2) % 3)

    // Worked example with old [A, null, B], picked [B, C, D] and anchor 1. Step one clears A and
    // keeps B, leaving [C, D]. This loop then puts C in slot 1, skips the occupied slot 2 and puts
    // D in slot 0, returning [D, C, B].
    for (i in slotOrder) {
        // Stops once every remaining item is placed. Items beyond the free slots are left out of
        // the result, and an empty pickedFinal returns three nulls because step one cleared every
        // old slot.
        if (j >= total.size) break
        if (out[i] != null) continue
        out[i] = total[j]
        j++
    }

    // Always exactly three entries, with null marking an empty slot, the same shape the dialog
    // reads from ui.slots.
    return out
}
