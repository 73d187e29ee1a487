/*
 * Shows a collapsible entry point to an activity's record screens. A tappable header row flips a
 * local expanded flag. While it is expanded, a wrapping row of outlined buttons appears, with one
 * button per record kind the activity supports. The caller passes the supported type codes and one
 * callback per record kind. Colours come from townActivityPalette, and the buttons use the same
 * translucent paper fill and border as the header.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_right
import org.jetbrains.compose.resources.painterResource

/**
 * The callbacks are handed straight to the buttons, so this composable never navigates by itself.
 */
@Composable
fun TownActivityRecordsEntry(
    activityCode: String,
    recordTypes: List<String>,
    onBattleRecords: () -> Unit,
    onSupplyRecords: () -> Unit,
    onSubmitRecords: () -> Unit,
    onRedeemRecords: () -> Unit,
    onDropRecords: () -> Unit
) {
    // This list fixes the button order, whatever order recordTypes uses. For example, recordTypes
    // ["BATTLE", "DROP"] yields DROP first, then BATTLE.
    val options = listOf(
        ActivityRecordOption("DROP", "掉落记录", onDropRecords),
        ActivityRecordOption("SUPPLY", "获取记录", onSupplyRecords),
        ActivityRecordOption("BATTLE", "挑战记录", onBattleRecords),
        ActivityRecordOption("SUBMIT", "提交记录", onSubmitRecords),
        ActivityRecordOption("REDEEM", "兑奖记录", onRedeemRecords)
    )
    // Codes match by exact, case-sensitive string equality. Unknown codes in recordTypes are
    // ignored. Duplicates add no extra buttons, because the filter runs over the five options
    // rather than over recordTypes.
    val filteredOptions = options.filter { it.type in recordTypes }
    // When no code matches, returning here emits nothing at all. The header is hidden rather than
    // shown above an empty body.
    if (filteredOptions.isEmpty()) {
        return
    }

    // Collapse again whenever the activity or its record types change
    var isExpanded by remember(activityCode, recordTypes) { mutableStateOf(false) }
    val palette = townActivityPalette

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The whole surface is the click target. Each tap inverts isExpanded, and recomposition
        // then updates the hint text, the icon rotation and the button row.
        Surface(
            onClick = { isExpanded = !isExpanded },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = palette.paper.copy(alpha = palette.surfaceOpacity),
            border = BorderStroke(1.dp, palette.border)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Giving the title weight(1f) lets it take the leftover width, which pushes the
                // hint and icon to the row's end.
                Text(
                    text = "活动记录",
                    modifier = Modifier.weight(1f),
                    color = palette.ink,
                    fontWeight = FontWeight.SemiBold,
                    style = androidx.compose.material3.MaterialTheme.typography.labelLarge
                )
                // The hint switches between its two labels with the expanded state.
                Text(
                    text = if (isExpanded) "收起" else "展开",
                    color = palette.muted,
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                )
                // The content description is null, so accessibility services skip the icon and
                // rely on the header texts. The rotation jumps between 0 and 90 degrees with no
                // animation.
                Icon(
                    painter = painterResource(Res.drawable.ui_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(14.dp)
                        .rotate(if (isExpanded) 90f else 0f),
                    tint = palette.muted
                )
            }
        }

        // The buttons animate in and out with the default enter and exit transitions.
        AnimatedVisibility(visible = isExpanded) {
            // When the buttons exceed the available width, they wrap onto further lines, spaced
            // 8dp apart horizontally and 4dp vertically.
            FlowRow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Each button calls its option's callback unchanged.
                filteredOptions.forEach { option ->
                    OutlinedButton(
                        onClick = option.onClick,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = palette.paper.copy(alpha = palette.surfaceOpacity),
                            contentColor = palette.ink
                        ),
                        border = BorderStroke(1.dp, palette.border),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                    ) {
                        Text(
                            text = option.title,
                            style = androidx.compose.material3.MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}
