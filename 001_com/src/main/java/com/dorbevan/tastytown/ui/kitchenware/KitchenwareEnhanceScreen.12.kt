package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.shared.kitchenwareQualityColor
import com.dorbevan.tastytown.ui.home.shared.ratingColor
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExpectUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceItemUi

/**
 * Shows the success rate, the failure count with a risk flag and a purify action, and, when a
 * preview exists, the expected quality and rating changes.
 */
@Composable
private fun ProgressCard(
    k: KitchenwareEnhanceItemUi,
    expect: EnhanceExpectUi?,
    onPurify: () -> Unit,
) {
    EnhanceCard {
        SectionHeader("强化进度")
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "强化成功率：",
                color = KitchenwareEnhancePalette.sub,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Prefer the expected success rate when a preview is available
            Text(
                text = expect?.successRateText ?: k.successRateText,
                color = KitchenwareEnhancePalette.title,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(8.dp))

        // Ten or more failures are flagged as high risk
        val warn = k.failCount >= 10
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "强化失败：",
                color = KitchenwareEnhancePalette.sub,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = "${k.failCount}次",
                color = if (warn) KitchenwareEnhancePalette.danger else KitchenwareEnhancePalette.body,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Shares the threshold that turns the count red, so the pill and the red count always
            // appear together.
            if (warn) {
                Spacer(Modifier.width(8.dp))
                StatusPill(
                    "高风险",
                    KitchenwareEnhancePalette.danger.copy(alpha = 0.14f),
                    KitchenwareEnhancePalette.danger,
                )
            }
            // Takes the leftover width so the purify button sits at the far end of the row.
            Spacer(Modifier.weight(1f))
            // Purify is offered only once at least one failure has been recorded.
            if (k.failCount > 0) {
                TinyAccentButton("净化", onPurify)
            }
        }

        // Without a preview, the card ends after the failure row.
        if (expect != null) {
            Spacer(Modifier.height(12.dp))
            DividerLine()
            Spacer(Modifier.height(8.dp))
            SectionHeader("预计结果")
            Spacer(Modifier.height(8.dp))
            KeyValueTransitionLine(
                key = "品质",
                from = expect.qualityFrom,
                to = expect.qualityTo,
                fromColor = kitchenwareQualityColor(expect.qualityFrom.normalizeQualityForColor()),
                toColor = kitchenwareQualityColor(expect.qualityTo.normalizeQualityForColor()),
            )
            Spacer(Modifier.height(8.dp))
            // Ratings are converted before lookup, and only the third element of the returned
            // triple is used as the text color.
            KeyValueTransitionLine(
                key = "评价",
                from = expect.ratingFrom,
                to = expect.ratingTo,
                fromColor = ratingColor(expect.ratingFrom.toKitchenwareRating()).third,
                toColor = ratingColor(expect.ratingTo.toKitchenwareRating()).third,
            )
        }
    }
}
