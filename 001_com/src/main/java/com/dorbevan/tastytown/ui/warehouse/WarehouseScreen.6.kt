package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary

// Corner radius large enough to give fully rounded pill shapes.
private val PillRadius = 999.dp

// Warehouse summary card: title with expand chip, space usage line, fill bar and hint text.
@Composable
private fun WarehouseSummaryCard(
    summary: WarehouseSummary,
    onExpand: () -> Unit,
) {
    val used = summary.usedSlots
    val capacity = summary.capacitySlots
    val fraction = summary.usageFraction

    // 天空蓝
    val cardBrush =
        androidx.compose.ui.graphics.Brush.verticalGradient(
            listOf(Color(0xFF7EC8FF), Color(0xFF7CEBFF), Color(0xFF4FB8FF)),
        )

    Card {
        // background comes before padding, so the gradient fills the whole card and the 14dp inset
        // applies only to the content.
        Box(
            modifier = Modifier
                .background(cardBrush)
                .padding(14.dp),
        ) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "仓库详情",
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                        ),
                    )

                    // The weighted spacer takes the remaining width and pushes the chip to the
                    // right edge. The same approach in the space row right-aligns the count.
                    Spacer(Modifier.weight(1f))

                    // onExpand is wired only when canExpand is true. Otherwise a disabled chip
                    // takes this slot, so the row keeps the same layout.
                    if (summary.canExpand) {
                        AssistChip(
                            onClick = onExpand,
                            label = { Text("扩建") },
                            modifier = Modifier.height(28.dp),
                            shape = androidx.compose.foundation.shape.RoundedCornerShape(PillRadius),
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = Color(0xFFFFC46B).copy(alpha = 0.22f),
                                labelColor = Color.White,
                            ),
                            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.22f)),
                        )
                    } else {
                        // With enabled = false, only the disabled colors apply. The empty onClick
                        // is never reached.
                        AssistChip(
                            onClick = {},
                            label = { Text("已满级") },
                            modifier = Modifier.height(28.dp),
                            enabled = false,
                            shape = androidx.compose.foundation.shape.RoundedCornerShape(PillRadius),
                            colors = AssistChipDefaults.assistChipColors(
                                disabledContainerColor = Color.White.copy(alpha = 0.10f),
                                disabledLabelColor = Color.White.copy(alpha = 0.50f),
                            ),
                            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "仓库空间",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = Color.White.copy(alpha = 0.86f),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )

                    Spacer(Modifier.weight(1f))

                    // The values are shown as given, e.g. 12 used of 30 reads "12/30"; nothing
                    // here clamps used to capacity.
                    Text(
                        text = "$used/$capacity",
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = Color.White,
                            fontWeight = FontWeight.ExtraBold,
                        ),
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Clipping the track rounds its ends. The fill is clipped again so a partial bar
                // also ends in a rounded cap.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(PillRadius))
                        .background(Color.White.copy(alpha = 0.18f)),
                ) {
                    // The fill width is usageFraction of the track, e.g. 0.25 on a 200dp track
                    // gives 50dp. The bar reads summary.usageFraction, not used/capacity.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(fraction)
                            .clip(androidx.compose.foundation.shape.RoundedCornerShape(PillRadius))
                            .background(
                                androidx.compose.ui.graphics.Brush.horizontalGradient(
                                    colors = listOf(
                                        Color(0xFFFFC46B).copy(alpha = 0.95f),
                                        Color(0xFF9BE5D7).copy(alpha = 0.95f),
                                    ),
                                ),
                            ),
                    )
                }

                Spacer(Modifier.height(10.dp))

                // 仓库空间只决定“还能放多少种物品”：同名物品天然堆叠，不额外占格
                val info = summary.tip.ifBlank {
                    "仓库按“种类占格”，同名物品堆叠不额外占格。"
                }

                // A blank tip, whether empty or whitespace only, falls back to the default
                // stacking rule, so the prefix is never shown alone. Long tips are cut to two
                // lines with an ellipsis.
                Text(
                    text = "提示：$info",
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = Color.White.copy(alpha = 0.74f),
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
