package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.RewardItem
import org.jetbrains.compose.resources.painterResource

@Composable
private fun RewardIcon(reward: RewardItem) {
    // Mystery food is picked out by rewardCode, not rewardType, so it gets the gold ring whatever
    // type it carries.
    val isMysteryFood = reward.rewardCode == "MYSTERY_FOOD"
    Box(
        modifier = Modifier
            .size(26.dp)
            .then(
                if (isMysteryFood) {
                    Modifier
                        .background(Color(0xFFFFD76A).copy(alpha = 0.16f), CircleShape)
                        .border(1.dp, Color(0xFFFFD76A).copy(alpha = 0.72f), CircleShape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // EXP and GOLD always use bundled drawables and ignore iconUrl; every other type relies on
        // iconUrl.
        when (reward.rewardType) {
            "EXP", "GOLD" -> {
                Image(
                    painter = painterResource(
                        if (reward.rewardType == "GOLD") Res.drawable.ui_jin_bi else Res.drawable.ui_jing_yan,
                    ),
                    contentDescription = reward.name,
                    modifier = Modifier.size(16.dp),
                    contentScale = ContentScale.Fit,
                )
            }

            else -> {
                // A blank URL shows the placeholder directly instead of starting a load.
                if (reward.iconUrl.isBlank()) {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = reward.name,
                        modifier = Modifier.size(if (isMysteryFood) 24.dp else 26.dp),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    // The same placeholder covers both loading and a failed load, so a broken URL
                    // looks like an empty icon.
                    TownAsyncImage(
                        url = reward.iconUrl,
                        contentDescription = reward.name,
                        modifier = Modifier.size(if (isMysteryFood) 24.dp else 26.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                }
            }
        }
    }
}

@Composable
private fun OutcomeBadge(outcome: ChefBattleOutcome) {
    // This when is an expression with no else, so a new outcome must be mapped here before it
    // compiles.
    val (accent, text) = when (outcome) {
        // ChallengedToday and Preparing share the same label and differ only in colour.
        ChefBattleOutcome.ChallengedToday -> Color(0xFFC7ADE3) to "准备中"
        ChefBattleOutcome.Preparing -> Color(0xFF9FD8E8) to "准备中"
        ChefBattleOutcome.Ongoing -> Color(0xFFFFAC35) to "进行中"
        ChefBattleOutcome.Win -> Color(0xFF5FD08B) to "已获胜"
        ChefBattleOutcome.Lose -> Color(0xFFFF7464) to "已战败"
    }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(accent.copy(alpha = 0.32f))
            .border(1.dp, accent.copy(alpha = 0.82f), RoundedCornerShape(10.dp))
            .padding(horizontal = 9.dp, vertical = 5.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1)
    }
}
