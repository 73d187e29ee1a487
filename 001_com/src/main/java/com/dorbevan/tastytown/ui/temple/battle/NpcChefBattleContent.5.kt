package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord

// Round result header row: the round number, the result label and both players' scores.
@Composable
private fun RoundResultHeader(round: RoundRecord) {
    val headerShape = RoundedCornerShape(12.dp)
    // The brush is kept across recompositions because its colours never change, so no key is
    // needed.
    val headerBrush = remember {
        Brush.horizontalGradient(
            listOf(
                Color(0xFFFFE8BD),
                Color(0xFFFFF4DD),
                Color(0xFFFFFAF0)
            )
        )
    }
    // Clip comes before background so the gradient follows the rounded corners; the border reuses
    // the same shape, and padding comes last so the content sits inside the border.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clip(headerShape)
            .background(headerBrush)
            .border(
                width = 1.dp,
                color = Color(0xFFD7AE67).copy(alpha = 0.58f),
                shape = headerShape
            )
            .padding(horizontal = 9.dp, vertical = 7.dp)
    ) {
        // Weight 1f makes this group take all the width the score pill leaves, so the pill stays
        // at the right edge at its natural size and only this group gives up space on narrow
        // screens.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.weight(1f)
        ) {
            // The badge clips before filling for the same reason, so its tinted fill stays inside
            // the 8dp corners.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF9B4430).copy(alpha = 0.12f))
                    .border(1.dp, Color(0xFF9B4430).copy(alpha = 0.24f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 7.dp, vertical = 3.dp)
            ) {
                // A single line keeps the badge height fixed however large the round number gets.
                Text(
                    text = "第${round.roundNo}轮",
                    color = Color(0xFF8A3928),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
            Spacer(Modifier.width(7.dp))
            Text(
                text = "赛厨结果",
                color = Color(0xFF6E3523),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1
            )
        }
        // The player's score always sits on the left and the opponent's on the right, matching the
        // "我" and "对手" labels at each end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier
                .clip(RoundedCornerShape(9.dp))
                .background(Color(0xFFFFFBF3).copy(alpha = 0.82f))
                .border(1.dp, Color(0xFFD7AE67).copy(alpha = 0.42f), RoundedCornerShape(9.dp))
                .padding(horizontal = 7.dp, vertical = 3.dp)
        ) {
            Text("我", color = Color(0xFF557261), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            Text(
                text = round.myRoundScore.toString(),
                color = Color(0xFF356A4B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "∶",
                color = Color(0xFF8D755F),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = round.npcRoundScore.toString(),
                color = Color(0xFF9B3C30),
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            Text("对手", color = Color(0xFF806057), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
