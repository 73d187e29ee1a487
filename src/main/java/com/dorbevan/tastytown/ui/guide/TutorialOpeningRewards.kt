/*
 * Lists the gifts granted on opening: a heading, one row per reward with icon, name with quantity
 * and description, and a fixed footer line. Rewards arrive as RestaurantOpeningRewardUi values and
 * are drawn in list order. An empty list leaves only the heading and the footer.
 */
package com.dorbevan.tastytown.ui.guide

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.guide.state.RestaurantOpeningRewardUi
import org.jetbrains.compose.resources.painterResource

@Composable
fun TutorialOpeningRewards(rewards: List<RestaurantOpeningRewardUi>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = "开业赠礼", color = Color(0xFFB84B2C), fontWeight = FontWeight.Bold)
        rewards.forEach { reward ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A blank iconUrl skips the remote load and draws the bundled placeholder.
                // Otherwise TownAsyncImage uses that same placeholder while loading and on error,
                // so every row keeps a 42dp icon.
                if (reward.iconUrl.isBlank()) {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = reward.goodsName,
                        modifier = Modifier.size(42.dp),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    TownAsyncImage(
                        url = reward.iconUrl,
                        contentDescription = reward.goodsName,
                        modifier = Modifier.size(42.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                }
                // weight(1f) gives the text column the width left after the icon, so long
                // descriptions wrap beside it rather than running past the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Name and count are joined as shown: goodsName "Egg" with quantity 3 reads
                    // "Egg ×3".
                    Text(
                        text = "${reward.goodsName} ×${reward.quantity}",
                        color = Color(0xFF4D2A20),
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = reward.description,
                        color = Color(0xFF7B5A4E),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // The footer is fixed text and is shown even when rewards is empty.
        Text(
            text = "已放入仓库。礼包请手动打开，保险卡请手动使用。",
            color = Color(0xFFB84B2C),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
