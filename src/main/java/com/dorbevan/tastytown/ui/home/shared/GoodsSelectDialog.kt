/*
 * Renders a modal goods picker whose whole appearance is derived from one
 * GoodsSelectDialogUiState, and forwards user choices through three callbacks without keeping any
 * state of its own. GoodsSelectDialog computes dialog-wide flags (busy, upgrade mode, how many
 * goods are held) and passes them down to GoodsSelectItemList, which either shows an empty card or
 * a scrolling list of GoodsSelectItemRow. Each row works out whether its pill button is enabled
 * and what it says, and reports taps through onItemAction. The bottom button reports
 * state.bottomAction. While state.submitting is true, every dismiss path is blocked.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomAction
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogItemUi
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction

import org.jetbrains.compose.resources.painterResource

/**
 * The card, tip-bar and dialog shapes are shared by the dialog body and the rows, so changing one
 * radius restyles all uses.
 */
private val DialogShape = RoundedCornerShape(22.dp)
private val CardShape = RoundedCornerShape(14.dp)
/**
 * A radius far larger than the 30dp pill height makes both ends of the row action button fully
 * round, whatever its width.
 */
private val PillShape = RoundedCornerShape(999.dp)
private val TipBarShape = RoundedCornerShape(12.dp)

/**
 * Palette constants shared by the dialog, the empty card and each row; the disabled pair is used
 * for rows whose action cannot run.
 */
private val DialogBg = Color(0xFFFBF8F2)
private val DialogBorder = Color(0xFFE8DFD0)
private val TitleColor = Color(0xFF3D2E1E)
private val DescColor = Color(0xFF7A6B58)
private val TipBarBg = Color(0xFFF5F0E6)
private val TipBarBorder = Color(0xFFEDE6D8)
private val CardBg = Color(0xFFFFFDF9)
private val CardBorder = Color(0xFFE6DCC8)
private val CardGradientEnd = Color(0xFFF8F4EC)
private val ActionBg = Color(0xFFFFB957)
private val ActionText = Color(0xFF3D2E1E)
private val EmptyText = Color(0xFF9C8B78)
private val DisabledActionBg = Color(0xFFE4DBCD)
private val DisabledActionText = Color(0xFF9A8B7A)

/**
 * The caller owns visibility and all state changes; this composable only reads state and calls
 * back, so every label and enabled flag changes only when a new state is passed in.
 */
@Composable
fun GoodsSelectDialog(
    visible: Boolean,
    state: GoodsSelectDialogUiState,
    onDismiss: () -> Unit,
    onItemAction: (GoodsSelectDialogItemUi) -> Unit,
    onBottomAction: (GoodsSelectBottomAction) -> Unit
) {
    // Returning before Dialog is composed removes the window entirely rather than hiding it.
    if (!visible) {
        return
    }

    // Loading and submitting both count as busy, which disables the bottom button and every row
    // action.
    val busy = state.loading || state.submitting
    val isClassroomUpgradeMode = state.itemAction == GoodsSelectItemAction.ClassroomUpgrade
    // Counts held goods, not the total quantity: items with goodsId 5 count 3, goodsId 7 count 0
    // and goodsId 0 count 2 give 1, because the zero-count and zero-id entries are skipped.
    val selectedGoodsCount = state.items.count { it.goodsId > 0L && it.count > 0 }
    // Only the classroom-upgrade confirm action is gated, and it needs exactly one held goods
    // entry; with two held entries the button stays disabled. Every other action type is always
    // allowed apart from the busy check.
    val canConfirmAction = if (state.bottomAction.actionType == GoodsSelectBottomActionType.ConfirmClassroomUpgrade) {
        selectedGoodsCount == 1
    } else {
        true
    }

    // Dismissal is blocked during submission in three places: this callback, the
    // back/outside-click properties, and the close button's enabled flag. A new dismiss path must
    // respect the same rule.
    Dialog(
        onDismissRequest = {
            if (!state.submitting) {
                onDismiss()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !state.submitting,
            dismissOnClickOutside = !state.submitting,
            usePlatformDefaultWidth = false
        )
    ) {
        // usePlatformDefaultWidth is false, so this padding plus the 400dp cap sets the width:
        // full screen width minus 40dp, but never more than 400dp.
        Surface(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 24.dp)
                .fillMaxWidth()
                .widthIn(max = 400.dp),
            shape = DialogShape,
            color = DialogBg,
            tonalElevation = 0.dp,
            shadowElevation = 8.dp,
            border = BorderStroke(1.dp, DialogBorder)
        ) {
            Column(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0xFFFDF9F1), DialogBg)
                        )
                    )
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 16.dp)
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The end padding reserves room for the close button aligned at CenterEnd in
                    // the same Box, so a long title ellipsizes before it reaches the button.
                    Text(
                        text = state.title,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(end = 36.dp),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = TitleColor,
                            fontWeight = FontWeight.Bold
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // onDismiss is passed straight through here; only enabled keeps it from firing
                    // while submitting.
                    DialogCloseButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        enabled = !state.submitting,
                        onClick = onDismiss
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // A null or blank description hides both the tip bar and its trailing spacer, so
                // the list sits directly under the header spacer.
                state.descriptionText?.takeIf { it.isNotBlank() }?.let { descriptionText ->
                    Text(
                        text = descriptionText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(TipBarShape)
                            .background(TipBarBg)
                            .border(width = 0.5.dp, color = TipBarBorder, shape = TipBarShape)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.bodySmall.copy(color = DescColor)
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                }

                // Submitting is passed separately from busy because rows show a different label
                // for owned items while a submission runs.
                GoodsSelectItemList(
                    items = state.items,
                    emptyText = state.emptyText,
                    busy = busy,
                    submitting = state.submitting,
                    classroomUpgradeMode = isClassroomUpgradeMode,
                    onItemAction = onItemAction
                )

                Spacer(modifier = Modifier.height(10.dp))

                // The button always sends the current state.bottomAction unchanged; deciding what
                // that action does is left to the caller.
                Button(
                    onClick = {
                        onBottomAction(state.bottomAction)
                    },
                    enabled = !busy && canConfirmAction,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ActionBg,
                        contentColor = ActionText
                    )
                ) {
                    // The progress labels replace the button text only in classroom-upgrade mode;
                    // in other modes the configured buttonText stays visible even while the button
                    // is disabled by busy.
                    val bottomActionText = if (isClassroomUpgradeMode && state.submitting) {
                        "提交中"
                    } else if (isClassroomUpgradeMode && state.loading) {
                        "刷新中"
                    } else {
                        state.bottomAction.buttonText
                    }
                    Text(
                        text = bottomActionText,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Chooses between the empty-state card and the list based only on whether items is empty;
 * emptyText is shown as given, even when blank.
 */
@Composable
private fun GoodsSelectItemList(
    items: List<GoodsSelectDialogItemUi>,
    emptyText: String,
    busy: Boolean,
    submitting: Boolean,
    classroomUpgradeMode: Boolean,
    onItemAction: (GoodsSelectDialogItemUi) -> Unit
) {
    if (items.isEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(CardShape)
                .background(TipBarBg)
                .border(width = 0.5.dp, color = TipBarBorder, shape = CardShape)
                .padding(horizontal = 12.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = emptyText,
                color = EmptyText,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        return
    }

    // The 300dp cap makes the list scroll inside the dialog instead of pushing the bottom button
    // off screen.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 300.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The index in the key keeps keys unique when two items share goodsId and name, but it
        // also changes an item's key when items before it are inserted or removed.
        itemsIndexed(
            items,
            key = { index, item -> "${item.goodsId}-${item.name}-$index" }
        ) { _, item ->
            GoodsSelectItemRow(
                item = item,
                busy = busy,
                submitting = submitting,
                classroomUpgradeMode = classroomUpgradeMode,
                onItemAction = onItemAction
            )
        }
    }
}

/**
 * Derives the row's enabled state, colours, dim level and label from one item and the dialog
 * flags; a tap reports the whole item object.
 */
@Composable
private fun GoodsSelectItemRow(
    item: GoodsSelectDialogItemUi,
    busy: Boolean,
    submitting: Boolean,
    classroomUpgradeMode: Boolean,
    onItemAction: (GoodsSelectDialogItemUi) -> Unit
) {
    // Owned means a positive count.
    val owned = item.count > 0
    // Buying needs a purchasable flag, no current stock and a non-blank goodsCode; an owned item
    // is never purchasable here.
    val canPurchase = item.purchasable && !owned && !item.goodsCode.isNullOrBlank()
    // The if expression is the right operand of &&, so busy disables everything. In upgrade mode
    // only buying is allowed, so an owned item is disabled. Otherwise owned or buyable items are
    // enabled, for example count 0, purchasable true, goodsCode non-blank.
    val actionEnabled = !busy && if (classroomUpgradeMode) canPurchase else owned || canPurchase
    // Owned items in upgrade mode get their own colour pair even though they are disabled, so they
    // do not look greyed out; this branch must stay before the actionEnabled check.
    val actionBtnBg = when {
        classroomUpgradeMode && owned -> Color(0xFFE2EFDC)
        actionEnabled -> ActionBg
        else -> DisabledActionBg
    }
    val actionBtnTextColor = when {
        classroomUpgradeMode && owned -> Color(0xFF48703B)
        actionEnabled -> ActionText
        else -> DisabledActionText
    }
    // Upgrade mode never dims rows; other modes dim rows whose action is unavailable, including
    // every row while busy.
    val cardContentAlpha = if (classroomUpgradeMode) {
        1f
    } else {
        if (actionEnabled) 1f else 0.68f
    }
    // Upgrade mode always shows the item's own actionText. Otherwise the order matters: an owned
    // item shows the submitting label while submitting, any row shows the refreshing label while
    // busy, and only then are owned, buyable and unavailable told apart.
    val actionText = if (classroomUpgradeMode) {
        item.actionText
    } else if (submitting && owned) {
        "提交中"
    } else if (busy) {
        "刷新中"
    } else if (owned) {
        item.actionText
    } else if (canPurchase) {
        "购买"
    } else {
        "暂无"
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CardShape,
        color = Color.Transparent
    ) {
        // Alpha comes after background and border in the chain, so only the padded row content
        // fades and the card frame keeps full opacity.
        Row(
            modifier = Modifier
                .clip(CardShape)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(CardBg, CardGradientEnd)
                    )
                )
                .border(width = 0.75.dp, color = CardBorder, shape = CardShape)
                .alpha(cardContentAlpha)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The let returns Unit from TownAsyncImage, which is not null, so the elvis branch
            // runs only for a null or blank URL and draws the local placeholder instead.
            item.imageUrl?.takeIf { it.isNotBlank() }?.let { imageUrl ->
                TownAsyncImage(
                    url = imageUrl,
                    contentDescription = item.name,
                    modifier = Modifier.size(36.dp),
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            } ?: Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = item.name,
                modifier = Modifier.size(36.dp)
            )

            Spacer(modifier = Modifier.width(10.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.name,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = TitleColor,
                        fontWeight = FontWeight.SemiBold
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The countdown is appended only when present, for example "×3" or "×3 · "
                // followed by the countdown text. Colour follows actionEnabled, so owned rows in
                // upgrade mode use the muted colour at full alpha.
                Text(
                    text = if (item.expireCountdown.isNullOrBlank()) {
                        "×${item.count}"
                    } else {
                        "×${item.count} · ${item.expireCountdown}"
                    },
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = if (actionEnabled) DescColor else EmptyText
                    ),
                    maxLines = 1
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // The pill keeps a fixed 30dp height and at least 52dp width, so short labels keep a
            // consistent tap target.
            Box(
                modifier = Modifier
                    .height(30.dp)
                    .widthIn(min = 52.dp)
                    .clip(PillShape)
                    .background(actionBtnBg)
                    .then(
                        if (classroomUpgradeMode && owned) {
                            // Owned rows in upgrade mode get no click handling at all, not just a
                            // disabled one.
                            Modifier
                        } else {
                            // indication = null removes the ripple; disabled rows still compose
                            // the clickable, but enabled = actionEnabled stops onItemAction from
                            // firing.
                            Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = actionEnabled,
                                onClick = {
                                    onItemAction(item)
                                }
                            )
                        }
                    )
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = actionText,
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = actionBtnTextColor,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1
                )
            }
        }
    }
}
