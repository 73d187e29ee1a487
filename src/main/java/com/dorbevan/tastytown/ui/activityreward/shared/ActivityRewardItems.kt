/*
 * Renders a vertical list of activity rewards, one row per reward, with an optional icon box on
 * the left and a text column on the right. The reward's rewardType string decides the layout:
 * TITLE rewards show only a styled title, RESOURCE rewards use a bundled icon picked by
 * rewardCode, and GOODS or MEDAL rewards load their image from a URL. Validity and grant-status
 * lines appear only when the reward carries that text.
 */
package com.dorbevan.tastytown.ui.activityreward.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_yuan_bao
import com.dorbevan.tastytown.resources.ui_yuan_bao_ji_fen
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardItemUi
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.title.shared.TownTitle
import org.jetbrains.compose.resources.painterResource

@Composable
fun ActivityRewardItems(rewards: List<ActivityRewardItemUi>) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        rewards.forEach { reward ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // TITLE rewards get no icon box at all, so their text column starts at the row's
                // left edge.
                if (reward.rewardType != "TITLE") {
                    // A bundled icon is picked only for RESOURCE rewards with one of the four
                    // listed codes. For example, RESOURCE with code "GOLD" gives ui_jin_bi, while
                    // RESOURCE with an unlisted code, or any other type, gives null.
                    val resourceIcon = if (reward.rewardType == "RESOURCE") {
                        when (reward.rewardCode) {
                            "YUANBAO_POINTS" -> Res.drawable.ui_yuan_bao_ji_fen
                            "YUANBAO" -> Res.drawable.ui_yuan_bao
                            "EXP" -> Res.drawable.ui_jing_yan
                            "GOLD" -> Res.drawable.ui_jin_bi
                            else -> null
                        }
                    } else {
                        null
                    }
                    // The fixed 34dp box keeps the text column at the same offset whatever image
                    // size is drawn inside.
                    Box(Modifier.size(34.dp), contentAlignment = Alignment.Center) {
                        // The remote image is used only when the URL is non-blank and the type is
                        // GOODS or MEDAL. A GOODS reward with a blank URL falls through to the
                        // else branch and shows the 32dp placeholder, because resourceIcon is null
                        // for non-RESOURCE types.
                        if (reward.imageUrl.isNotBlank() && reward.rewardType in setOf("GOODS", "MEDAL")) {
                            TownAsyncImage(
                                url = reward.imageUrl,
                                contentDescription = reward.name,
                                modifier = Modifier.size(32.dp),
                                placeholder = painterResource(Res.drawable.placeholder_64),
                                error = painterResource(Res.drawable.placeholder_64),
                            )
                        } else {
                            // Mapped resource icons draw at 22dp, and the placeholder fallback
                            // draws at 32dp.
                            Image(
                                painter = painterResource(resourceIcon ?: Res.drawable.placeholder_64),
                                contentDescription = reward.name,
                                modifier = Modifier.size(if (resourceIcon != null) 22.dp else 32.dp),
                            )
                        }
                    }
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    if (reward.rewardType == "TITLE") {
                        // A null styleCode falls back to "CLASSIC".
                        TownTitle(reward.name, reward.styleCode ?: "CLASSIC", maxLines = 2)
                    } else {
                        Text("${reward.name} · ${reward.quantityText}", color = Color(0xFF65492F), style = MaterialTheme.typography.bodyMedium)
                    }
                    if (reward.validityText.isNotBlank()) {
                        // Every 'T' character in the text is replaced by a space, so "aTb"
                        // displays as "a b".
                        Text(reward.validityText.replace('T', ' '), color = Color(0xFF8C785E), style = MaterialTheme.typography.labelSmall)
                    }
                    // The message colour depends only on whether grantStatus equals
                    // "ALREADY_OWNED"; every other status, including null, uses the green tone.
                    reward.grantMessage?.let {
                        Text(
                            it,
                            color = if (reward.grantStatus == "ALREADY_OWNED") Color(0xFF9A6B36) else Color(0xFF39714E),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}
