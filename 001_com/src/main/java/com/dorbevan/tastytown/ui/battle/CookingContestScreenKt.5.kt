package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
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
import com.dorbevan.tastytown.ui.battle.contract.CookingContestBattleLogUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

// Content of the record detail card: summary tags, reward bar and battle logs.
@Composable
private fun myRecordDetailCardContent(
    performance: CookingContestPerformanceUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
    logs: List<CookingContestBattleLogUi>,
    totalCount: Int,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    onBattleLogClick: (Long) -> Unit,
) {
    // spacedBy(10.dp) puts the same gap between every section, including between the empty-state
    // box and the log rows.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // A 999.dp corner radius is larger than half of any height used here, so the bar is
            // drawn with fully rounded ends.
            Box(
                modifier =
                    Modifier
                        .width(4.dp)
                        .height(19.dp)
                        .background(CookingContestPalette.accentStrong, RoundedCornerShape(999.dp)),
            )
            Text(
                text = "我的赛绩",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                color = CookingContestPalette.textStrong,
            )
        }
        // Tags never wrap. When they exceed the card width, the row scrolls sideways inside the
        // full-width viewport.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Colours are matched on the exact display strings of label and value. A label or
            // placing string that changes in the model falls through to the neutral else branch
            // without error. Branches that pass no value colour use the PerformanceTagAccent
            // default.
            performance.summaryTags.forEach { item ->
                // Tag colours depend on the tag label and, for results, on the placing
                val accent =
                    when (item.label) {
                        "届数" ->
                            PerformanceTagAccent(
                                background = Color(0x26F2B544),
                                shine = Color(0x66D89424),
                                border = Color(0xFF8D671D),
                                label = Color(0xFF714A08),
                            )
                        "结果" ->
                            when (item.value) {
                                "冠军" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFF3CE78),
                                        shine = Color(0xFFB78528),
                                        border = Color(0xFF886022),
                                        label = Color(0xFF69400C),
                                        value = Color(0xFFFFF3CB),
                                    )
                                "亚军" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFD3DFEB),
                                        shine = Color(0xFF8C9FB5),
                                        border = Color(0xFF5B6D84),
                                        label = Color(0xFF344B68),
                                        value = Color(0xFFF5F8FC),
                                    )
                                "八强", "第3名", "第4名", "第5名", "第6名", "第7名", "第8名" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFE9DFF5),
                                        shine = Color(0xFFAE91C7),
                                        border = Color(0xFF7B6294),
                                        label = Color(0xFF63417F),
                                        value = Color(0xFFF6F0FC),
                                    )
                                else ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFEDF1F4),
                                        shine = Color(0xFFCAD3DB),
                                        border = Color(0xFF6B7A87),
                                        label = Color(0xFF465B6B),
                                    )
                            }
                        "赛区" ->
                            PerformanceTagAccent(
                                background = Color(0x243EAF9F),
                                shine = Color(0x66358F84),
                                border = Color(0xFF3C766F),
                                label = Color(0xFF17645B),
                            )
                        else ->
                            PerformanceTagAccent(
                                background = Color(0xFFF1EEE8),
                                shine = Color(0xFFD7D0C5),
                                border = Color(0xFF82776A),
                                label = Color(0xFF655A4E),
                            )
                    }
                // The gradient runs background, shine, background, so the lighter band sits in the
                // middle of the tag. Compose's default linearGradient spans the tag diagonally.
                // Padding is applied last, so it sits inside the border.
                Row(
                    modifier =
                        Modifier
                            .background(
                                brush =
                                    Brush.linearGradient(
                                        colors =
                                            listOf(
                                                accent.background,
                                                accent.shine,
                                                accent.background,
                                            ),
                                    ),
                                shape = RoundedCornerShape(8.dp),
                            )
                            .border(1.dp, accent.border, RoundedCornerShape(8.dp))
                            .padding(horizontal = 9.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = item.label,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Medium,
                        color = accent.label,
                    )
                    Text(
                        text = item.value,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = accent.value,
                    )
                }
            }
        }
        // Both claim callbacks take a Long id. RewardBar decides which one fires from the
        // performance data.
        RewardBar(
            performance = performance,
            onClaimReward = onClaimReward,
            onClaimRoundReward = onClaimRoundReward,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .width(3.dp)
                        .height(15.dp)
                        .background(Color(0xFF3E9D91), RoundedCornerShape(999.dp)),
            )
            Text(
                text = "赛绩战报",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.ExtraBold,
                color = CookingContestPalette.textStrong,
            )
            // weight(1f) stretches the divider line over whatever width the bar and title leave in
            // the header row.
            Box(
                modifier =
                    Modifier.weight(1f)
                        .height(1.dp)
                        .background(Color(0x263E9D91)),
            )
        }

        // The empty-state box needs no else branch: the forEach below draws nothing for an empty
        // list.
        if (logs.isEmpty()) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0x163E9D91), RoundedCornerShape(10.dp))
                        .border(1.dp, Color(0x303E9D91), RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 9.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = performance.battleLogEmptyText,
                    style = MaterialTheme.typography.bodySmall,
                    color = CookingContestPalette.textWeak,
                )
            }
        }
        // Any resultCode other than "WIN" or "LOSE", including an unexpected one, gets the blue
        // accent. The five colours are passed by position, so they must follow BattleLogAccent's
        // parameter order.
        logs.forEach { item ->
            val accent =
                when (item.resultCode) {
                    "WIN" ->
                        BattleLogAccent(
                            Color(0x1431A878),
                            Color(0x4831A878),
                            Color(0x2631A878),
                            Color(0xFF277E5E),
                            Color(0xFF16845C),
                        )
                    "LOSE" ->
                        BattleLogAccent(
                            Color(0x12E45D46),
                            Color(0x42D9513B),
                            Color(0x22E45D46),
                            Color(0xFFA64D3E),
                            Color(0xFFC9402C),
                        )
                    else ->
                        BattleLogAccent(
                            Color(0x143C8FC8),
                            Color(0x443C8FC8),
                            Color(0x243C8FC8),
                            Color(0xFF3B7399),
                            Color(0xFF2479B2),
                        )
                }
            val rowShape = RoundedCornerShape(12.dp)
            // Modifier order matters here. Background and border are drawn first. Clip comes
            // before clickable, so the press ripple stays inside the rounded shape. Padding comes
            // after clickable, so the padded area is part of the touch target.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(accent.background, rowShape)
                        .border(1.dp, accent.border, rowShape)
                        .clip(rowShape)
                        .clickable {
                            // Only the record id goes to the caller. Which log was tapped has to
                            // be resolved from that id.
                            onBattleLogClick(item.recordId)
                        }
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    modifier =
                        Modifier
                            .background(accent.roundBackground, RoundedCornerShape(999.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = item.roundText,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = accent.roundText,
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = item.resultText,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold,
                    color = accent.resultText,
                )
                // A blank opponent name drops both the spacer and the text. weight(1f) gives the
                // name only the width left after round and result, so a long name is cut with an
                // ellipsis instead of pushing the row wider.
                if (item.opponentName.isNotBlank()) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = item.opponentName,
                        modifier = Modifier.weight(1f).padding(vertical = 3.dp),
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        color = CookingContestPalette.textMid,
                    )
                }
            }
        }
        // The toggle checks totalCount rather than logs.size. It still shows when collapsed, when
        // logs may hold fewer entries than the total. It is hidden whenever the total is five or
        // fewer.
        if (totalCount > 5) {
            FlatPillButton(
                text = if (expanded) "收起" else "展开更多",
                modifier = Modifier.fillMaxWidth(),
                onClick = onExpandToggle,
                height = 32.dp,
                radius = 8.dp,
                background = Color(0x1F3E9D91),
                border = Color(0x383E9D91),
                textColor = Color(0xFF327D75),
            )
        }
    }
}
