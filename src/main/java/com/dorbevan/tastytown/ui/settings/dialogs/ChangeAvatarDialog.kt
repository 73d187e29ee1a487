/*
 * A dialog for changing the avatar and the avatar frame, and the tiles it shows. The caller owns
 * both selected ids and is only told of taps, through onSelectAvatar, onSelectFrame and onConfirm.
 * The dialog keeps just one value of its own, the open tab. Each recomposition filters both option
 * lists by that tab's category code and fills a single four-column grid: avatar items first, then
 * frame items. AvatarGridItem and AvatarFrameGridItem both render through the shared
 * AppearanceTile, so avatar and frame tiles use the same colours, border and tag rules.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.settings.contract.AppearanceCategoryUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

/**
 * Changing the avatar and its frame: a preview of the chosen pair, one tab per appearance category
 * (avatars, then frames), the options of the tab as a grid, and confirm. Choices go to the caller.
 */
@Composable
fun ChangeAvatarDialog(
    categories: List<AppearanceCategoryUi>,
    isSubmitting: Boolean,
    avatars: List<AvatarOptionUi>,
    avatarFrames: List<AvatarFrameOptionUi>,
    selectedAvatarId: String?,
    selectedFrameId: String?,
    onDismiss: () -> Unit,
    onSelectAvatar: (String) -> Unit,
    onSelectFrame: (String) -> Unit,
    onConfirm: () -> Unit,
) {
    // The open tab starts at the first category's code and is null when there are no categories.
    // Because remember has no key, a later change to categories does not reset it.
    var tab by remember { mutableStateOf(categories.firstOrNull()?.code) }
    val category = categories.firstOrNull { it.code == tab }
    // Both lists are filtered by the same code. A tab whose category holds only frames therefore
    // shows no avatars, and the other way round.
    val shownAvatars = avatars.filter { it.categoryCode == tab }
    val shownFrames = avatarFrames.filter { it.categoryCode == tab }
    // The selected options are looked up in the unfiltered lists, so the preview keeps showing
    // both choices whichever tab is open.
    val avatar = avatars.firstOrNull { it.id == selectedAvatarId }
    val frame = avatarFrames.firstOrNull { it.id == selectedFrameId }
    // A selection that is null or not found counts as usable, because `?.isUsable != false` is
    // true for null. For example, avatar A with isUsable=false disables confirm even when no frame
    // is chosen, while choosing no avatar and no frame leaves it enabled.
    val canConfirm = !isSubmitting && avatar?.isUsable != false && frame?.isUsable != false

    // Outside taps and back presses are ignored while a save is running. The cancel button is
    // disabled for the same period, so the dialog cannot close mid-submit.
    TownDialog(
        onDismissRequest = { if (!isSubmitting) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = RoundedCornerShape(24.dp),
            color = ChangeAvatarPalette.DialogBg,
            border = BorderStroke(1.dp, ChangeAvatarPalette.DialogBorder),
        ) {
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("更换头像", color = ChangeAvatarPalette.TitleText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Row(
                    Modifier.fillMaxWidth().clip(Shape16).background(ChangeAvatarPalette.PreviewPanelBg)
                        .border(1.dp, ChangeAvatarPalette.PreviewPanelBorder, Shape16).padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Null URLs reach TownAvatar when nothing is selected or the selected id
                    // matches no option.
                    TownAvatar(avatarUrl = avatar?.imageUrl, avatarFrameUrl = frame?.imageUrl, size = 64.dp)
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // With no match, the name lines are empty text rather than being removed,
                        // so the preview row keeps its height.
                        Text(avatar?.name.orEmpty(), color = ChangeAvatarPalette.PreviewNameText, fontWeight = FontWeight.Bold)
                        Text(frame?.name.orEmpty(), color = ChangeAvatarPalette.PreviewHintText, fontSize = 12.sp)
                    }
                }
                Row(
                    Modifier.fillMaxWidth().clip(Shape16).background(ChangeAvatarPalette.TabRailBg).padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Every category gets an equal-width tab. A tap only changes tab, and the next
                    // recomposition refilters the grid and the hint.
                    categories.forEach { item ->
                        val selected = item.code == tab
                        Text(
                            text = item.name,
                            color = if (selected) ChangeAvatarPalette.TabSelectedText else ChangeAvatarPalette.TabNormalText,
                            fontSize = 13.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier.weight(1f).clip(Shape16)
                                .background(if (selected) ChangeAvatarPalette.TabSelectedBg else ChangeAvatarPalette.TabRailBg)
                                .clickable { tab = item.code }.padding(vertical = 6.dp),
                        )
                    }
                }
                category?.let {
                    // An unlocked category shows its validity text and falls back to its
                    // description. A locked one shows its locked reason and falls back to its
                    // description too. For example, unlocked=true with validityText=null and
                    // description "d" yields "d".
                    val hint = if (it.unlocked) it.validityText ?: it.description else it.lockedReason ?: it.description
                    // A null or blank hint drops the whole hint bar instead of drawing an empty
                    // strip.
                    hint?.takeIf(String::isNotBlank)?.let { text ->
                        Text(
                            text = text,
                            color = ChangeAvatarPalette.HintBarText,
                            fontSize = 12.sp,
                            modifier = Modifier.fillMaxWidth().clip(Shape16).background(ChangeAvatarPalette.HintBarBg).padding(8.dp),
                        )
                    }
                }
                // The grid has a fixed 240dp height, so a long list scrolls inside it rather than
                // growing the dialog.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier.fillMaxWidth().height(240.dp).clip(Shape16).background(ChangeAvatarPalette.GridPanelBg).padding(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val avatarContent = AvatarItemContent(shownAvatars, selectedAvatarId.orEmpty(), onSelectAvatar)
                    // Keys carry an "avatar-" or "frame-" prefix, so an avatar and a frame that
                    // share an id still get distinct keys in this one grid.
                    items(
                        count = shownAvatars.size,
                        key = AvatarKeyOf({ "avatar-" + it.id }, shownAvatars),
                        contentType = AvatarContentTypeOf(AvatarDefaultKey, shownAvatars),
                    ) { index -> with(avatarContent) { Content(index) } }
                    val frameContent = AvatarFrameItemContent(shownFrames, selectedFrameId.orEmpty(), onSelectFrame)
                    items(
                        count = shownFrames.size,
                        key = AvatarFrameKeyOf({ "frame-" + it.id }, shownFrames),
                        contentType = AvatarFrameContentTypeOf(AvatarFrameDefaultKey, shownFrames),
                    ) { index -> with(frameContent) { Content(index) } }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    OutlinedButton(
                        onClick = onDismiss,
                        enabled = !isSubmitting,
                        modifier = Modifier.weight(1f),
                        border = BorderStroke(1.dp, ChangeAvatarPalette.SecondaryButtonBorder),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = ChangeAvatarPalette.SecondaryButtonBg,
                            contentColor = ChangeAvatarPalette.SecondaryButtonText,
                        ),
                    ) { Text("取消") }
                    // The confirm label changes while submitting, and the button stays disabled
                    // until canConfirm is true again.
                    Button(
                        onClick = onConfirm,
                        enabled = canConfirm,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ChangeAvatarPalette.PrimaryButtonBg,
                            contentColor = ChangeAvatarPalette.PrimaryButtonText,
                            disabledContainerColor = ChangeAvatarPalette.PrimaryButtonDisabledBg,
                            disabledContentColor = ChangeAvatarPalette.PrimaryButtonDisabledText,
                        ),
                    ) { Text(if (isSubmitting) "保存中…" else "确认更换", fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}

/** One avatar tile: the image, its name, and a tag for the current, selected or unavailable one. */
@Composable
internal fun AvatarGridItem(avatar: AvatarOptionUi, selected: Boolean, onClick: () -> Unit) {
    // The arguments are positional and must follow AppearanceTile's parameter order: name, image,
    // current, usable, reason, selected.
    AppearanceTile(avatar.name, avatar.imageUrl, avatar.isCurrent, avatar.isUsable, avatar.unavailableReason, selected, onClick)
}

/** One frame tile, laid out like an avatar tile. */
@Composable
internal fun AvatarFrameGridItem(frame: AvatarFrameOptionUi, selected: Boolean, onClick: () -> Unit) {
    AppearanceTile(frame.name, frame.imageUrl, frame.isCurrent, frame.isUsable, frame.unavailableReason, selected, onClick)
}

/**
 * Draws one selectable tile: an image, a name cut to one line, and at most one status tag. The
 * shell colour and border show selection and current state.
 */
@Composable
private fun AppearanceTile(
    name: String,
    imageUrl: String?,
    isCurrent: Boolean,
    isUsable: Boolean,
    unavailableReason: String?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Colours are chosen in priority order: selected-and-unusable, then selected, then current,
    // then plain. An item that is both selected and current therefore looks selected.
    val (shell, border) = when {
        selected && !isUsable -> ChangeAvatarPalette.LockedSelectedAvatarShell to ChangeAvatarPalette.LockedSelectedAvatarBorder
        selected -> ChangeAvatarPalette.SelectedAvatarShell to ChangeAvatarPalette.SelectedAvatarBorder
        isCurrent -> ChangeAvatarPalette.CurrentAvatarShell to ChangeAvatarPalette.CurrentAvatarBorder
        else -> ChangeAvatarPalette.AvatarShell to ChangeAvatarPalette.AvatarBorder
    }
    // A selected tile gets a 2dp border instead of 1dp. Every tile stays clickable, including
    // unusable ones, so an unusable option can still be chosen.
    Column(
        Modifier.clip(Shape16).background(shell).border(if (selected) 2.dp else 1.dp, border, Shape16)
            .clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TownAsyncImage(url = imageUrl, contentDescription = name, modifier = Modifier.fillMaxWidth().height(52.dp))
        Text(name, color = ChangeAvatarPalette.PreviewNameText, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The tag order differs from the colour order because unusability wins. For example, a
        // selected, current but unusable item shows the unavailable reason, or a fixed default
        // text when no reason is given. A usable item that is both current and selected shows the
        // current tag.
        val (tag, bg, fg) = when {
            !isUsable -> Triple(unavailableReason ?: "未解锁", ChangeAvatarPalette.LockTagBg, ChangeAvatarPalette.LockTagText)
            isCurrent -> Triple("使用中", ChangeAvatarPalette.CurrentTagBg, ChangeAvatarPalette.CurrentTagText)
            selected -> Triple("已选", ChangeAvatarPalette.SelectedTagBg, ChangeAvatarPalette.SelectedTagText)
            else -> return@Column
        }
        Text(tag, color = fg, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            modifier = Modifier.clip(Shape16).background(bg).padding(horizontal = 4.dp))
    }
}

/**
 * One rounded shape is shared by the panels, tabs, grid and tiles in this file.
 */
private val Shape16 = RoundedCornerShape(16.dp)
