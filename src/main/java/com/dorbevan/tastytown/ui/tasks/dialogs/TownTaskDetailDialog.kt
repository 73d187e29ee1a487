/*
 * Renders a modal detail dialog for one town task from a TownTaskDetailUi. It has a fixed header
 * with the NPC icon, title, close button and status pill, and a scrolling body with the
 * description, optional unlock conditions, completion requirements, rewards, an optional deadline
 * and one action button. TownTaskDetailDialog works out the palette once and passes container and
 * accent colors down to RequirementsBlock and RewardsBlock, which lay out rows with dividers
 * between them. Whether taskInstanceId is non-null decides whether requirement rows show progress
 * or status labels. The caller owns the submitting flag and both callbacks, and TaskActionButton
 * sends each click to one of those callbacks according to the task status.
 */
package com.dorbevan.tastytown.ui.tasks.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.painterResource

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskDetailUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskRewardUi
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskType
import com.dorbevan.tastytown.ui.tasks.shared.visuals

/**
 * Corner radius of the dialog Surface. Surface clips its content to its shape, so the header's
 * gradient background also takes these rounded top corners.
 */
private val DialogRadius = 22.dp

/**
 * Stateless entry point: everything it shows comes from detail and submitting, so the caller must
 * recompose it with a new submitting value to show or clear the in-progress button state. It never
 * closes itself; dismissal only happens through onDismiss, which the dialog, the close button and
 * some action-button states all call.
 */
@Composable
fun TownTaskDetailDialog(
    detail: TownTaskDetailUi,
    submitting: Boolean,
    onAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    val c = MaterialTheme.colorScheme
    val typeVisuals = detail.taskType.visuals()
    // The accent colors are fixed constants, while each container blends the theme surface toward
    // a tint. lerp(surface, x, 0.42f) lands 42% of the way from surface to x, so a fraction of 0
    // would give plain surface and 1 the pure tint. This keeps the blocks close to the current
    // theme's surface color.
    val unlockAccent = Color(0xFFB77824)
    val unlockContainer = lerp(c.surface, Color(0xFFFFE4B0), 0.42f)
    // The requirement block follows the task type's container color, so its tint changes with
    // detail.taskType, while the unlock and reward blocks keep constant tints.
    val requirementContainer = lerp(c.surface, typeVisuals.container, 0.52f)
    val rewardAccent = Color(0xFFD39A32)
    val rewardContainer = lerp(c.surface, Color(0xFFFFEDC9), 0.58f)

    // With usePlatformDefaultWidth off, the platform's default dialog width no longer applies.
    // Width then comes from the outer box: full width minus 18dp on each side, capped at 420dp by
    // the Surface.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // BoxWithConstraints is used for its maxHeight. For example, a 600dp-tall window caps the
        // dialog at 528dp, while a 900dp window would give 792dp and is clamped to 640dp.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Cap the dialog at 88% of the available height, never taller than 640dp.
            val dialogMaxHeight = minOf(maxHeight * 0.88f, 640.dp)
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 420.dp)
                    .heightIn(max = dialogMaxHeight),
                shape = RoundedCornerShape(DialogRadius),
                tonalElevation = 6.dp,
                shadowElevation = 10.dp,
            ) {
                // The header sits outside the scrolling column, so the title, close button and
                // status stay visible while the body scrolls.
                Column(modifier = Modifier.fillMaxWidth()) {
                    Header(detail, onDismiss)
                    // weight(1f, fill = false) lets the body take at most the height left under
                    // the header inside the capped Surface, so verticalScroll has a bounded height
                    // to scroll within. Because fill is false, a short body does not stretch the
                    // dialog to its maximum height. The modifier order also puts the padding
                    // outside the scrolling area.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, fill = false)
                            .padding(horizontal = 14.dp)
                            .padding(bottom = 12.dp)
                            .verticalScroll(rememberScrollState()),
                    ) {
                        Spacer(Modifier.height(10.dp))
                        // A blank description falls back to the brief. If both are blank, an empty
                        // Text is still emitted, followed by the spacing below it.
                        Text(
                            text = detail.description.ifBlank { detail.brief },
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // The brief appears as a separate hint line only when it and the description
                        // are both non-blank and differ; a blank description shows the brief above.
                        if (detail.description.isNotBlank() && detail.brief.isNotBlank() && detail.brief != detail.description) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "任务提示：${detail.brief}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The unlock section is left out entirely when there are no unlock
                        // requirements. The task-requirement section below is always drawn, and an
                        // empty list shows RequirementsBlock's placeholder text instead.
                        if (detail.unlockRequirements.isNotEmpty()) {
                            Spacer(Modifier.height(12.dp))
                            SectionTitle("解锁条件")
                            // Unlock lines never set valueText, so once a task instance exists
                            // each line shows the satisfied or unsatisfied label on the right
                            // rather than a progress line.
                            RequirementsBlock(
                                items = detail.unlockRequirements.map { req ->
                                    RequirementLine(
                                        text = req.displayText,
                                        completed = req.completed,
                                        completedLabel = "满足",
                                        pendingLabel = "不满足",
                                    )
                                },
                                containerColor = unlockContainer,
                                accentColor = unlockAccent,
                                showStatus = detail.taskInstanceId != null,
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        SectionTitle("任务需求")
                        // When taskInstanceId is null, valueText is blanked and showStatus is
                        // false. RequirementRow then shows only the requirement text, with neither
                        // a progress line nor a completion label.
                        RequirementsBlock(
                            items = detail.completionProgress.map { p ->
                                RequirementLine(
                                    text = p.displayText,
                                    completed = p.completed,
                                    completedLabel = "已完成",
                                    pendingLabel = "未完成",
                                    valueText = if (detail.taskInstanceId == null) "" else p.valueText,
                                )
                            },
                            containerColor = requirementContainer,
                            accentColor = typeVisuals.accent,
                            showStatus = detail.taskInstanceId != null,
                        )
                        Spacer(Modifier.height(12.dp))
                        SectionTitle("奖励")
                        // Rewards are always listed, whatever the task state. An empty list shows
                        // RewardsBlock's placeholder text.
                        RewardsBlock(
                            rewards = detail.rewards,
                            containerColor = rewardContainer,
                            accentColor = rewardAccent,
                        )
                        if (detail.deadlineText.isNotBlank()) {
                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = detail.deadlineText,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                        Spacer(Modifier.height(14.dp))
                        // The action button is the last item inside the scrolling column, so with
                        // long content the user has to scroll to reach it.
                        TaskActionButton(
                            status = detail.state,
                            taskType = detail.taskType,
                            submitting = submitting,
                            onAction = onAction,
                            onDismiss = onDismiss,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the top band of the dialog: a vertical gradient from the task type's container color down
 * to an 18% blend of surface toward that color, with the icon on the left and two text rows on the
 * right.
 */
@Composable
private fun Header(detail: TownTaskDetailUi, onClose: () -> Unit) {
    val c = MaterialTheme.colorScheme
    val typeVisuals = detail.taskType.visuals()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        typeVisuals.container,
                        lerp(c.surface, typeVisuals.container, 0.18f),
                    )
                )
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // A blank icon URL goes straight to the bundled placeholder. Otherwise the async image
            // shows that same placeholder while loading and if loading fails.
            if (detail.npcIconUrl.isNotBlank()) {
                TownAsyncImage(
                    url = detail.npcIconUrl,
                    contentDescription = detail.npcName,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64),
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = detail.npcName,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The type's titlePrefix is prepended directly to the title with no separator.
                // Giving the text weight(1f) keeps DialogCloseButton in the row, and long titles
                // are cut to one line with an ellipsis.
                Text(
                    text = detail.taskType.titlePrefix + detail.title,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                DialogCloseButton(onClose)
            }
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets the NPC name take only the width it needs but
                // shrink and ellipsize when space runs out. This keeps the status pill directly
                // after the name and always visible.
                Text(
                    text = detail.npcName,
                    modifier = Modifier.weight(1f, fill = false),
                    color = c.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.width(8.dp))
                StatusPill(detail.state)
            }
        }
    }
}

/**
 * Builds the single full-width action button. Its label comes from an exhaustive when over every
 * TownTaskStatus with no else branch, so adding a status forces a new label here.
 */
@Composable
private fun TaskActionButton(
    status: TownTaskStatus,
    taskType: TownTaskType,
    submitting: Boolean,
    onAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    val typeVisuals = taskType.visuals()
    val label = when (status) {
        TownTaskStatus.Locked -> "未解锁"
        TownTaskStatus.Available -> "接取任务"
        TownTaskStatus.InProgress -> "知道了"
        TownTaskStatus.Claimable -> "领取奖励"
        TownTaskStatus.Completed -> "已完成"
        TownTaskStatus.Expired -> "已过期"
    }
    // Locked, Completed and Expired still produce an enabled button; it just closes the dialog.
    Button(
        onClick = {
            // Only accepting or claiming runs the action; every other state just closes the dialog.
            when (status) {
                TownTaskStatus.Available,
                TownTaskStatus.Claimable,
                -> onAction()
                else -> onDismiss()
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !submitting,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = typeVisuals.accent,
            contentColor = Color.White,
            disabledContainerColor = if (submitting) typeVisuals.accent else typeVisuals.container,
            disabledContentColor = if (submitting) Color.White else typeVisuals.content.copy(alpha = 0.62f),
        ),
    ) {
        // The spinner depends only on submitting, not on status. It is placed before the label
        // with an 8dp gap.
        if (submitting) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(8.dp))
        }
        // Only Available and Claimable switch to in-progress wording while submitting. Any other
        // status keeps its normal label even if submitting is true.
        Text(
            text = when {
                submitting && status == TownTaskStatus.Available -> "接取中"
                submitting && status == TownTaskStatus.Claimable -> "领取中"
                else -> label
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * A 999dp corner radius is larger than any height this pill reaches, so it always renders as a
 * full capsule. The container color, text color and font weight come from the status's visuals,
 * and the text comes from status.label.
 */
@Composable
private fun StatusPill(status: TownTaskStatus) {
    val visuals = status.visuals()
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(visuals.container)
            .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        Text(
            text = status.label,
            color = visuals.content,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = visuals.fontWeight),
        )
    }
}

/**
 * Emits the title followed by its own 6dp gap. Callers add the spacing above each title
 * themselves.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
    )
    Spacer(Modifier.height(6.dp))
}

/**
 * Renders requirement lines inside a rounded, tinted, bordered box. clip runs before background so
 * the fill follows the rounded shape, and the border uses the accent at 28% alpha.
 */
@Composable
private fun RequirementsBlock(
    items: List<RequirementLine>,
    containerColor: Color,
    accentColor: Color,
    showStatus: Boolean,
) {
    val c = MaterialTheme.colorScheme
    val blockShape = RoundedCornerShape(16.dp)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(blockShape)
            .background(containerColor)
            .border(1.dp, accentColor.copy(alpha = 0.28f), blockShape)
            .padding(10.dp),
    ) {
        if (items.isEmpty()) {
            Text(
                text = "暂无任务需求",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Dividers go only between rows, each with 8dp above and below. For example, three
            // lines produce two dividers and none after the last line.
            items.forEachIndexed { index, line ->
                RequirementRow(line, accentColor, showStatus)
                if (index != items.lastIndex) {
                    Spacer(Modifier.height(8.dp))
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = accentColor.copy(alpha = 0.22f),
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Lays out one requirement: a small dot, the text, and, only when showStatus is true, either a
 * progress line under the text or a status label on the right, but never both.
 */
@Composable
private fun RequirementRow(
    line: RequirementLine,
    pendingColor: Color,
    showStatus: Boolean,
) {
    val c = MaterialTheme.colorScheme
    // Only completed progress or status text uses this fixed color. Pending text uses the block's
    // accent color, and the bullet dot always uses the accent, whether or not the line is
    // complete.
    val completedColor = Color(0xFF4E8A55)
    Row(verticalAlignment = Alignment.Top) {
        // The 6dp top padding lowers the 9dp dot toward the first text line, since the row aligns
        // its children to the top so that wrapped text grows downward.
        Box(
            modifier = Modifier
                .padding(top = 6.dp)
                .size(9.dp)
                .clip(RoundedCornerShape(99.dp))
                .background(pendingColor),
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = line.text,
                color = c.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
            // When showStatus is true and valueText is non-blank, a progress line appears under
            // the text. For example, a valueText of "3/5" with completed false shows "进度：3/5" in
            // the accent color.
            if (showStatus && line.valueText.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "进度：${line.valueText}",
                    color = if (line.completed) completedColor else pendingColor,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }
        // This is the complement of the progress branch: with showStatus true and a blank
        // valueText, the row shows completedLabel or pendingLabel on the right instead.
        if (showStatus && line.valueText.isBlank()) {
            Spacer(Modifier.width(10.dp))
            val statusText = if (line.completed) line.completedLabel else line.pendingLabel
            Text(
                text = statusText,
                color = if (line.completed) completedColor else pendingColor,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                maxLines = 1,
            )
        }
    }
}

/**
 * Uses the same box and divider layout as RequirementsBlock, with slightly lower border and
 * divider alphas, and draws each entry with RewardRow.
 */
@Composable
private fun RewardsBlock(
    rewards: List<TownTaskRewardUi>,
    containerColor: Color,
    accentColor: Color,
) {
    val c = MaterialTheme.colorScheme
    val blockShape = RoundedCornerShape(16.dp)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(blockShape)
            .background(containerColor)
            .border(1.dp, accentColor.copy(alpha = 0.26f), blockShape)
            .padding(10.dp),
    ) {
        if (rewards.isEmpty()) {
            Text(
                text = "暂无奖励",
                color = c.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            rewards.forEachIndexed { index, reward ->
                RewardRow(reward)
                if (index != rewards.lastIndex) {
                    Spacer(Modifier.height(8.dp))
                    HorizontalDivider(
                        thickness = 0.5.dp,
                        color = accentColor.copy(alpha = 0.20f),
                    )
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Chooses the reward icon in a fixed order: a bundled drawable at 16dp for the codes GOLD and EXP,
 * then the remote iconUrl at 24dp, then the placeholder at 24dp.
 */
@Composable
private fun RewardRow(reward: TownTaskRewardUi) {
    val c = MaterialTheme.colorScheme
    val localResource = when (reward.rewardCode) {
        "GOLD" -> Res.drawable.ui_jin_bi
        "EXP" -> Res.drawable.ui_jing_yan
        else -> null
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Rewards of kind TITLE skip both the icon box and its 8dp spacer, so their name starts at
        // the left edge of the block.
        if (reward.rewardKind != "TITLE") {
            Box(Modifier.size(32.dp), contentAlignment = Alignment.Center) {
                if (localResource != null) {
                    Image(
                        painter = painterResource(localResource),
                        contentDescription = reward.rewardName,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Fit,
                    )
                } else if (reward.iconUrl.isNotBlank()) {
                    TownAsyncImage(
                        url = reward.iconUrl,
                        contentDescription = reward.rewardName,
                        modifier = Modifier.size(24.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                } else {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = reward.rewardName,
                        modifier = Modifier.size(24.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
        }
        // The name uses weight(1f, fill = false) so that a long name ellipsizes while the quantity
        // stays visible right after it, instead of being pushed out of the row.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = reward.rewardName,
                modifier = Modifier.weight(1f, fill = false),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.width(4.dp))
            // GOLD and EXP quantities are shown as an increment, any other code as a count. For
            // example, a GOLD reward of 50 shows "+50" and three of another item shows "×3".
            Text(
                text = if (reward.rewardCode == "GOLD" || reward.rewardCode == "EXP") {
                    "+${reward.quantity}"
                } else {
                    "×${reward.quantity}"
                },
                color = c.onSurface,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}
