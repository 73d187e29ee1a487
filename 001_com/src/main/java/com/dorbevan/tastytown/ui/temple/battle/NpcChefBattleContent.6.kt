package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.temple.contract.RewardItem
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord
import org.jetbrains.compose.resources.painterResource

@Composable
private fun RoundCard(
    round: RoundRecord,
    revealedJudgeCount: Int,
    clearJudgeComments: Boolean,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFFFFBF2),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE7CFA5).copy(alpha = 0.68f)),
    ) {
        // Arguments go in a different order from RoundCard's own parameters.
        RoundCardContent(round, clearJudgeComments, revealedJudgeCount)
    }
}

@Composable
private fun NpcAvatar(
    name: String,
    iconUrl: String,
) {
    // Clip comes before background so the tint is drawn inside the circle; the border takes its
    // own CircleShape.
    Box(
        modifier = Modifier
            .size(54.dp)
            .clip(CircleShape)
            .background(Color(0xFFFFE7BC).copy(alpha = 0.16f))
            .border(width = 1.dp, color = Color(0xFFFFE4AE).copy(alpha = 0.3f), shape = CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Without an icon URL the local placeholder is drawn directly
        if (iconUrl.isBlank()) {
            // A whitespace-only URL also lands here, so no image load is started.
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = name,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // The same placeholder is used while loading and on failure, so the avatar looks as it
            // does with no URL.
            TownAsyncImage(
                url = iconUrl,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        }
    }
}

@Composable
private fun RewardResultCard(rewards: List<RewardItem>) {
    // Remembered without keys because the colours are constant, so the same Brush is reused across
    // recompositions instead of being rebuilt each time.
    val cardBrush = remember {
        Brush.horizontalGradient(
            colors = listOf(
                Color(0xFFFFF2D5),
                Color(0xFFFFEACD),
                Color(0xFFF8E1D6),
            ),
        )
    }
    // The container is transparent and the card paints no fill of its own; cardBrush is handed to
    // the content instead.
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFD9AE62).copy(alpha = 0.55f)),
    ) {
        RewardResultCardContent(cardBrush, rewards)
    }
}
