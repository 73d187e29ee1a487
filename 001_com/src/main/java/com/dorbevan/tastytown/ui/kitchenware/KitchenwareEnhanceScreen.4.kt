package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExpectUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceItemUi
import java.util.Locale

@Composable
private fun ProgressCard(
    k: KitchenwareEnhanceItemUi,
    expect: EnhanceExpectUi,
    onPurify: () -> Unit,
) {
    EnhanceCard {
    }
}

@Composable
private fun KeyValueTransitionLine(
    key: String,
    from: String,
    to: String,
    fromColor: Color,
    toColor: Color,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The fixed 52.dp label width starts every value at the same offset, so stacked transition
        // lines line up when keys fit that width.
        Text(
            text = "$key：",
            modifier = Modifier.width(52.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = KitchenwareEnhancePalette.sub,
        )
        // Each span sets its own color, which overrides the Text-level color, so the body color
        // reaches only text outside the spans.
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = fromColor, fontWeight = FontWeight.SemiBold)) { append(from) }
                // The arrow gets the weak color so the from and to values stand out against it.
                withStyle(SpanStyle(color = KitchenwareEnhancePalette.weak)) { append(" → ") }
                withStyle(SpanStyle(color = toColor, fontWeight = FontWeight.SemiBold)) { append(to) }
            },
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = KitchenwareEnhancePalette.body,
        )
    }
}

@Composable
private fun DividerLine() {
    // A 1.dp tall full-width box draws the divider without a separate divider component.
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(KitchenwareEnhancePalette.divider)
    )
}

@Composable
private fun StatusPill(text: String, bg: Color, fg: Color) {
    // A 999.dp corner radius is clamped to half the pill's height, so both ends are always fully
    // round whatever the text size.
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(999.dp))
            .border(1.dp, KitchenwareEnhancePalette.pillStroke, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
            color = fg,
        )
    }
}

// Parses a rating label; unknown values fall back to D.
private fun String.toKitchenwareRating(): KitchenwareRating =
    when (trim().uppercase(Locale.ROOT)) {
        "D" -> KitchenwareRating.D
        "C" -> KitchenwareRating.C
        "B" -> KitchenwareRating.B
        "A" -> KitchenwareRating.A
        "S" -> KitchenwareRating.S
        "SS" -> KitchenwareRating.SS
        "SSS" -> KitchenwareRating.SSS
        "R" -> KitchenwareRating.R
        else -> KitchenwareRating.D
    }

@Composable
private fun AttrCard(k: KitchenwareEnhanceItemUi) {
    EnhanceCard {
        val header = MaterialTheme.typography.labelLarge
        val cell = MaterialTheme.typography.bodySmall
        val kitchenwareColor = KitchenwareEnhancePalette.body

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "厨具",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.width(36.dp),
            )
            Text(
                text = "评级",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.width(44.dp),
            )
            Text(
                text = "攻击力",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                textAlign = TextAlign.Center,
                modifier = Modifier.width(52.dp),
            )
            Spacer(Modifier.width(8.dp))
            // The skill header takes all width left after the fixed 36, 44 and 52.dp columns and
            // the 8.dp gap, so long skill text wraps within it.
            Text(
                text = "技能",
                style = header,
                fontWeight = FontWeight.Bold,
                color = kitchenwareColor,
                modifier = Modifier.weight(1f),
            )
        }
        DividerLine()
        AttrRow(name = k.name, rating = k.rating, power = k.power, skill = k.kitchenwareSkillDesc)
    }
}
