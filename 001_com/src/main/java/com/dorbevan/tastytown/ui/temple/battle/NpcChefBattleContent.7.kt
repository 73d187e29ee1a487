package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.temple.contract.RewardItem

// This file is an excerpt of the NpcChefBattleContent file. It holds the reward list
// drawing code and uses the member listed below, which is declared elsewhere in the file.
// Members used here, declared in other parts:
//   @Composable private fun RewardIcon(reward: RewardItem)
@Composable
private fun RewardList(
    list: List<RewardItem>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The check is an exact, case-sensitive match on rewardCode, and an empty list draws an
        // empty Column.
        list.forEach { r ->
            val isMysteryFood = r.rewardCode == "MYSTERY_FOOD"

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(26.dp)
                    .then(
                        if (isMysteryFood) {
                            // Background comes before padding, so the gradient fills the whole
                            // 26dp row and the 2dp inset only moves the icon and text.
                            Modifier.background(
                                MysteryRewardBrush,
                                RoundedCornerShape(9.dp)
                            )
                        } else {
                            // A bare Modifier adds nothing, so ordinary rewards get no background.
                            Modifier
                        }
                    )
                    .padding(
                        horizontal = if (isMysteryFood) 2.dp else 0.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                RewardIcon(r)

                Spacer(modifier = Modifier.width(8.dp))

                // Name and amount are joined by "x" with no spaces, so name "Rice" with amount 3
                // shows "Ricex3".
                Text(
                    text = "${r.name}x${r.amount}",
                    fontSize = 12.5.sp,
                    color = if (isMysteryFood) {
                        Color(0xFF8A531D)
                    } else {
                        Color(0xFF5E3826)
                    },
                    fontWeight = if (isMysteryFood) {
                        FontWeight.ExtraBold
                    } else {
                        FontWeight.SemiBold
                    }
                )
            }
        }
    }
}

/**
 * The end offset is in pixels and rises 72 over 720, so the fade runs mostly left to right. Past
 * 720px the end colour is held.
 */
private val MysteryRewardBrush =
    Brush.linearGradient(
        colors = listOf(
            Color(0xFF00101F),
            Color(0xFF001826)
        ),
        start = Offset(0f, 0f),
        end = Offset(720f, 72f)
    )
