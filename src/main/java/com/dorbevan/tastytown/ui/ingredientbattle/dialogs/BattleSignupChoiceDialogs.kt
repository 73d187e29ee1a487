/*
 * Renders the two signup pickers for an ingredient battle: one for choosing a treasure to carry
 * and one for choosing a wish. Each public picker turns its loading, error and list inputs into
 * list items and hands them to one shared dialog shell. The shell lays out a header with a close
 * button, an optional description, a height-capped lazy list and a clear button. The selection
 * lives with the caller: rows report an id through onSelect, and the caller passes the result back
 * as selectedId, so these composables hold no state of their own. Row actions and the retry action
 * share one fixed-width pill whose colours follow the order disabled, then selected, then normal.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi
import com.dorbevan.tastytown.ui.ingredientbattle.shared.BattleOptionIcon

/**
 * Shows the treasure list, or a loading or error row in its place. The description is blanked
 * while loading or on error, and the shell skips blank descriptions, so no description shows above
 * those states. Any non-null selectedId shows the clear button, even when that id matches no
 * treasure in the list.
 */
@Composable
internal fun TreasurePickerDialog(
    treasures: List<BattleTreasureUi>,
    description: String,
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    selectedId: String?,
    onSelect: (String) -> Unit,
    onClearSelection: () -> Unit,
    onDismiss: () -> Unit
) {
    BattleChoiceDialog(
        title = "乐斗秘宝",
        description = if (loading || error != null) "" else description,
        clearText = "不携带秘宝",
        hasSelection = selectedId != null,
        onClearSelection = onClearSelection,
        onDismiss = onDismiss
    ) {
        // The branch order sets priority: loading wins over error, and error wins over the list.
        when {
            // The loading message uses the same centred empty-state row as the empty list, so both
            // look alike.
            loading -> item { BattleChoiceEmptyState("正在加载可携带秘宝…") }
            // The error row brings its own retry pill, which calls onRetry. The dialog changes
            // what it shows only when the caller passes new loading or error values.
            error != null -> item { BattleChoiceLoadError(error, onRetry) }
            else -> {
                // With an empty list, itemsIndexed adds nothing, so this row is the only content.
                if (treasures.isEmpty()) {
                    item { BattleChoiceEmptyState("暂无可携带秘宝") }
                }
                // Ids are list keys and must be unique within the list, or LazyColumn throws.
                itemsIndexed(treasures, key = { _, it -> it.id }) { _, treasure ->
                    TreasureOptionRow(
                        treasure = treasure,
                        selected = selectedId == treasure.id,
                        onSelect = { onSelect(treasure.id) }
                    )
                }
            }
        }
    }
}

/**
 * Mirrors TreasurePickerDialog for wishes, with the same priority: loading first, then error, then
 * the list. The row type here has no availability rule, so every listed wish can be chosen.
 */
@Composable
internal fun WishPickerDialog(
    wishes: List<BattleWishUi>,
    description: String,
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    selectedId: String?,
    onSelect: (String) -> Unit,
    onClearSelection: () -> Unit,
    onDismiss: () -> Unit
) {
    BattleChoiceDialog(
        title = "乐斗愿望",
        description = if (loading || error != null) "" else description,
        clearText = "暂不许愿",
        hasSelection = selectedId != null,
        onClearSelection = onClearSelection,
        onDismiss = onDismiss
    ) {
        when {
            loading -> item { BattleChoiceEmptyState("正在确认今日许愿…") }
            error != null -> item { BattleChoiceLoadError(error, onRetry) }
            else -> {
                // An empty list gets a single message row. With no wishes, itemsIndexed below adds
                // nothing.
                if (wishes.isEmpty()) {
                    item { BattleChoiceEmptyState("暂无可用愿望") }
                }
                // Wish ids serve as LazyColumn keys, so they must be unique within the list, or
                // LazyColumn throws.
                itemsIndexed(wishes, key = { _, it -> it.id }) { _, wish ->
                    WishRewardRow(
                        wish = wish,
                        selected = selectedId == wish.id,
                        onSelect = { onSelect(wish.id) }
                    )
                }
            }
        }
    }
}

/**
 * Shared shell for both pickers. content is a LazyListScope builder, so callers decide every list
 * item and the shell adds none. onDismiss serves both the dialog's dismiss request and the
 * header's close button.
 */
@Composable
private fun BattleChoiceDialog(
    title: String,
    description: String,
    clearText: String,
    hasSelection: Boolean,
    onClearSelection: () -> Unit,
    onDismiss: () -> Unit,
    content: LazyListScope.() -> Unit
) {
    // frameWidth and frameHeight may be null. Each null falls back to a fixed or measured limit
    // below.
    val adaptiveViewport = LocalAdaptiveViewportInfo.current
    // Width is 92% of the frame width, capped at 400dp; with no frame width it is 400dp. For
    // example, a 360dp frame gives 331.2dp, and a 500dp frame gives 460dp, which is capped to
    // 400dp.
    val width = minOf(adaptiveViewport.frameWidth?.times(0.92f) ?: 400.dp, 400.dp)
    // Turning off the platform default width keeps the platform from imposing its own dialog
    // width, so the computed width below governs.
    TownDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // maxHeight here is measured inside the 24dp vertical padding, so the dialog keeps that
        // margin from the window edges.
        BoxWithConstraints(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Surface may be no taller than the space inside the padding or 90% of the frame
            // height, whichever is smaller. For example, an 800dp frame with 752dp left inside the
            // padding gives 720dp. With no frame height, only the padded space applies.
            val maxDialogHeight = minOf(
                maxHeight,
                adaptiveViewport.frameHeight?.times(0.9f) ?: maxHeight
            )
            // fillMaxWidth after widthIn(max) makes the Surface take all the width it is given,
            // but never more than the computed width.
            Surface(
                modifier = Modifier
                    .widthIn(max = width)
                    .fillMaxWidth()
                    .heightIn(max = maxDialogHeight),
                shape = RoundedCornerShape(22.dp),
                color = BattleChoiceColors.Paper,
                tonalElevation = 0.dp,
                shadowElevation = 10.dp,
                border = BorderStroke(1.dp, BattleChoiceColors.Border)
            ) {
                Column(
                    modifier = Modifier.background(BattleChoiceColors.Body)
                ) {
                    // The header comes first and has no weight, so it keeps its full height while
                    // the list below shrinks.
                    BattleChoiceHeader(title = title, onDismiss = onDismiss)
                    // A blank description, such as the empty string the pickers pass while loading
                    // or on error, produces no text and no top padding.
                    if (description.isNotBlank()) {
                        Text(
                            text = description,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 14.dp, end = 16.dp),
                            color = BattleChoiceColors.Secondary,
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    // The unfilled weight lets the list shrink inside the height-capped Column, so
                    // the header and clear button stay on screen. The list is also never taller
                    // than 420dp.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, fill = false)
                            .heightIn(max = 420.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        content = content
                    )
                    // The clear action is offered only while something is selected. Tapping a
                    // selected row calls onSelect again with the same id and does not deselect it.
                    if (hasSelection) {
                        // Clearing only calls onClearSelection. The dialog does not close here;
                        // only onDismiss closes it.
                        OutlinedButton(
                            onClick = onClearSelection,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = BattleChoiceColors.Secondary),
                            border = BorderStroke(1.dp, BattleChoiceColors.Border),
                            contentPadding = PaddingValues(vertical = 10.dp)
                        ) {
                            // clearText differs per picker, and the button's styling is the same
                            // for both.
                            Text(clearText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Title bar whose close button overlays the centred title inside one Box.
 */
@Composable
private fun BattleChoiceHeader(title: String, onDismiss: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(BattleChoiceColors.Header)
            .padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 40dp horizontal padding keeps the centred title from running under the close button
        // aligned at the end.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp, vertical = 7.dp),
            color = BattleChoiceColors.HeaderText,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
        // The close button calls the same onDismiss that the dialog's dismiss request uses.
        DialogCloseButton(
            onClick = onDismiss,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
    }
}

/**
 * Both the whole row and its trailing pill call onSelect. When the treasure is unavailable, both
 * are disabled together, so nothing in the row responds.
 */
@Composable
internal fun TreasureOptionRow(
    treasure: BattleTreasureUi,
    selected: Boolean,
    onSelect: () -> Unit
) {
    // A zero or negative count disables the row and its button and greys out the text and icon.
    val available = treasure.ownedCount > 0
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(enabled = available, role = Role.Button, onClick = onSelect)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // At 0.55 alpha, an unavailable treasure's icon is dimmed while keeping its 44dp size.
        BattleOptionIcon(
            iconUrl = treasure.iconUrl,
            modifier = Modifier
                .size(44.dp)
                .alpha(if (available) 1f else 0.55f)
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = treasure.name,
                color = if (available) BattleChoiceColors.Ink else BattleChoiceColors.Disabled,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The raw ownedCount is printed as is, so a zero or negative count still shows its
            // number in the disabled colour.
            Text(
                text = "持有 ${treasure.ownedCount} 件",
                color = if (available) BattleChoiceColors.Secondary else BattleChoiceColors.Disabled,
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
            // The description line is added only when it holds non-blank text, so rows without one
            // are shorter.
            if (treasure.desc.isNotBlank()) {
                Text(
                    text = treasure.desc,
                    color = if (available) BattleChoiceColors.Secondary else BattleChoiceColors.Disabled,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
        }
        // The unavailable check runs first. A treasure with ownedCount 0 whose id equals
        // selectedId therefore shows the unavailable label and a disabled pill, not the selected
        // label.
        BattleChoiceButton(
            text = when {
                !available -> "未拥有"
                selected -> "已选"
                else -> "携带"
            },
            enabled = available,
            selected = selected,
            onClick = onSelect
        )
    }
}

/**
 * Wish counterpart of TreasureOptionRow. The row and its pill both call onSelect, and the pill's
 * label depends only on selected.
 */
@Composable
internal fun WishRewardRow(
    wish: BattleWishUi,
    selected: Boolean,
    onSelect: () -> Unit
) {
    // Wish rows have no availability check; every wish is always selectable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(role = Role.Button, onClick = onSelect)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The icon has no alpha change because a wish row never enters a disabled state.
        BattleOptionIcon(
            iconUrl = wish.iconUrl,
            modifier = Modifier.size(44.dp)
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = wish.name,
                color = BattleChoiceColors.Ink,
                fontSize = 14.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Bold
            )
            if (wish.desc.isNotBlank()) {
                Text(
                    text = wish.desc,
                    color = BattleChoiceColors.Secondary,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
        }
        // enabled is fixed to true, so the pill uses only the selected or normal colours.
        BattleChoiceButton(
            text = if (selected) "已选" else "许愿",
            enabled = true,
            selected = selected,
            onClick = onSelect
        )
    }
}

/**
 * Fixed 60dp-wide pill used for row actions and for retry. Its height is at least 32dp and grows
 * if the text wraps.
 */
@Composable
private fun BattleChoiceButton(
    text: String,
    enabled: Boolean,
    selected: Boolean,
    onClick: () -> Unit
) {
    // One shape is shared by clip and border, so the background, the border and the ripple all
    // follow the same rounded corners.
    val shape = RoundedCornerShape(10.dp)
    // Each color uses the same precedence: disabled, then selected, then normal.
    val container = when {
        !enabled -> Color(0xFFE9DECD)
        selected -> BattleChoiceColors.Berry
        else -> BattleChoiceColors.Honey
    }
    val border = when {
        !enabled -> Color(0xFFD8C9B2)
        selected -> BattleChoiceColors.Berry
        else -> Color(0xFFD69C4E)
    }
    val content = when {
        !enabled -> BattleChoiceColors.Disabled
        selected -> BattleChoiceColors.HeaderText
        else -> BattleChoiceColors.Ink
    }
    // clip comes before background so the fill is rounded, and padding comes after clickable so
    // the touch area includes the padding. A false enabled value removes the click but keeps the
    // pill visible in its disabled colours.
    Box(
        modifier = Modifier
            .width(60.dp)
            .heightIn(min = 32.dp)
            .clip(shape)
            .background(container)
            .border(1.dp, border, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = content,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Centred message row used for both the loading state and the empty-list state. Its 28dp vertical
 * padding gives the list some height even with one row.
 */
@Composable
internal fun BattleChoiceEmptyState(message: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 28.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            color = BattleChoiceColors.Secondary,
            fontSize = 13.sp
        )
    }
}

/**
 * Error row for a failed load: the caller's message above a retry pill.
 */
@Composable
private fun BattleChoiceLoadError(
    message: String,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = message,
            color = BattleChoiceColors.Secondary,
            fontSize = 13.sp
        )
        // Retry reuses the row pill with selected set to false, so it always shows the normal
        // colours and stays enabled.
        BattleChoiceButton(
            text = "重试",
            enabled = true,
            selected = false,
            onClick = onRetry
        )
    }
}
