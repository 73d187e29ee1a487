/*
 * Draws one selectable row for a cupboard item as a composable function object, made of an icon,
 * the name with an appended count, and a status badge. The enabled flag drives the whole row. It
 * decides whether a tap passes candidate.id to onSelectOwn, and it switches the count's color and
 * the badge's text and colors.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.localDrawableResource
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import org.jetbrains.compose.resources.painterResource

private class CupboardPickerFriendRow(
    private val enabled: Boolean,
    private val onSelectOwn: (String) -> Unit,
    private val candidate: CupboardItem,
    private val textColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val rowModifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .then(
                if (enabled) {
                    Modifier.clickable { onSelectOwn(candidate.id) }
                } else {
                    // When the row is disabled, the empty Modifier leaves it drawn but
                    // unresponsive to taps.
                    Modifier
                }
            )
            .padding(horizontal = 8.dp, vertical = 8.dp)
        Row(
            modifier = rowModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(localDrawableResource(candidate.iconCode)),
                contentDescription = candidate.name,
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives the text the leftover width, so a long name is cut off with an
            // ellipsis on one line instead of pushing the badge out of the row.
            Text(
                text = buildAnnotatedString {
                    append(candidate.name)
                    // Only the count suffix gets this span style. For example, a count of 3
                    // appears as the name followed by "  x3", dimmed to 42% alpha when the row is
                    // disabled.
                    withStyle(
                        SpanStyle(
                            color = if (enabled) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.42f)
                            },
                            fontSize = MaterialTheme.typography.bodySmall.fontSize
                        )
                    ) {
                        append("  x${candidate.count}")
                    }
                },
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
                color = textColor
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The very large corner radius makes the badge a pill shape whatever its height.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = if (enabled) Color(0xFFFFE6BF) else Color(0xFFE9E0D2)
            ) {
                // The badge text and its colors also switch on enabled.
                Text(
                    text = if (enabled) "可交换" else "不足2个",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (enabled) Color(0xFF995E11) else Color(0xFF8B7D67)
                )
            }
        }
    }
}
